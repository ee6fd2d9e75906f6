/*
 * Describes one layer's entry or exit animation. The static factories copy the raw strings of the
 * in or out transition from a PageLayer, and the getters convert them to numbers on each call. The
 * parameter is split on commas once: a single value is read by getParameter, while the first,
 * second and third parts serve as origin X, origin Y and loop delay. Delay and time are given in
 * seconds and returned as milliseconds.
 */
package com.velrinor.general.model.entities.json;

import com.velrinor.general.util.StringHelper;

public class LayerTransition
{
    private final String type;
    private final String parameter;
    private final String delay;
    private final String time;
    private final boolean fades;

    private final String[] parameterArguments;

    private LayerTransition(String type, String parameter, String delay, String time, boolean fades)
    {
        this.type = type;
        this.parameter = parameter;
        this.delay = delay;
        this.time = time;
        this.fades = fades;

        // Requires a non-null parameter, and an empty string yields a single empty part.
        parameterArguments = parameter.split(",");
    }

    public int getParameter()
    {
        // A single part is parsed after StringHelper.removeWhiteSpacesFromString. An empty or
        // comma-separated parameter gives -1, and a single non-numeric value throws
        // NumberFormatException, which is not caught here.
        return !parameter.isEmpty() && parameterArguments.length == 1 ? Integer.valueOf(StringHelper.removeWhiteSpacesFromString(parameter)) : -1;
    }

    public int getLoopDelay()
    {
        try
        {
            // Parts are parsed without trimming, so "10, 20, 500" gives no loop delay (-1) because
            // of the leading spaces; without a third part there is none either.
            return parameterArguments.length > 2 ? Integer.parseInt(parameterArguments[2]) : -1;
        } catch (NumberFormatException exception)
        {
            return -1;
        }
    }

    public int getType()
    {
        return Integer.valueOf(type);
    }

    public long getDelayInMilliSeconds()
    {
        // Seconds to milliseconds, truncated: "1.5" gives 1500 and "0.0004" gives 0, while a
        // non-numeric delay throws NumberFormatException.
        return (long) (Double.parseDouble(delay) * 1000);
    }

    public long getDurationInMilliSeconds()
    {
        return (long) (Double.parseDouble(time) * 1000);
    }

    public boolean fades()
    {
        return fades;
    }

    public int getOriginX()
    {
        try
        {
            // For "10,20" X is 10. A missing or non-numeric part falls back to 0, and because
            // parts are not trimmed, Y in "10, 20" is also 0.
            return parameterArguments.length > 0 ? Integer.parseInt(parameterArguments[0]) : 0;
        }catch(NumberFormatException exception)
        {
            return 0;
        }
    }

    public int getOriginY()
    {
        try
        {
            return parameterArguments.length > 1 ? Integer.parseInt(parameterArguments[1]) : 0;
        }catch(NumberFormatException exception)
        {
            return 0;
        }
    }

    @Override
    public String toString()
    {
        return "LayerTransition{" +
                "type='" + type + '\'' +
                ", parameter='" + parameter + '\'' +
                ", delay='" + delay + '\'' +
                ", time='" + time + '\'' +
                ", fades=" + fades +
                '}';
    }

    public static LayerTransition parseLayerTransitionIn(PageLayer layer)
    {
        String type = layer.getTransitionInType();
        String parameter = layer.getTransitionInParam();
        String delay = layer.getTransitionInDelay();
        String time = layer.getTransitionInTime();
        boolean fades = layer.isTransitionInFade();

        return new LayerTransition(type, parameter, delay,time,fades);
    }

    public static LayerTransition parseLayerTransitionOut(PageLayer layer)
    {
        String type = layer.getTransitionOutType();
        String parameter = layer.getTransitionOutParam();
        String delay = layer.getTransitionOutDelay();
        String time = layer.getTransitionOutTime();
        boolean fades = layer.isTransitionOutFade();

        return new LayerTransition(type, parameter, delay,time,fades);
    }
}
