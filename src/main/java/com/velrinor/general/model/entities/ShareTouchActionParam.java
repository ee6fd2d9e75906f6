/*
 * Parses a semicolon-separated list of key=[value] pairs into mail fields and a share image type.
 * The image type is chosen once, from the layer, group and noimage values. That type decides what
 * getLayers returns from a Page and how the has and shares queries answer. createSendIntentMail
 * builds a send intent from the subject, the recipients and the comment.
 */
package com.velrinor.general.model.entities;

import android.content.Intent;

import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.async.ShareTask;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.util.ConditionalContentUtils;
import com.velrinor.general.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareTouchActionParam {

   private final ShareImageType shareImageType;
   private String comment;
   private String mailSubject;
   private String mailTo;
   private String mailCc;
   private String mailBcc;
   private String layerId;
   private String groupId;
   private String noimage;

   /**
    * Each segment must contain "=", "[" and "]", or substring throws. The key is the text before
    * the first "=" and the value is the text between the first "[" and the first "]". Example:
    * "layer=[12];subject=[Hi]" sets layerId to "12" and mailSubject to "Hi". Values cannot hold
    * ";", since the split happens first, and unknown keys are ignored.
    */
   public ShareTouchActionParam(String paramString) {
      String[] parameters = paramString.split(";");
      for (String parameter : parameters) {
         String parameterKey = parameter.substring(0, parameter.indexOf("="));
         String parameterValue = parameter.substring(parameter.indexOf("[") + 1, parameter.indexOf("]"));
         initParam(parameterKey, parameterValue);
      }
      // This must come after the loop, because it reads the fields the loop sets.
      shareImageType = initShareImageType(this.layerId, this.groupId, this.noimage);
   }

   private void initParam(String parameterKey, String parameterValue) {
      if (parameterKey.equals("layer")) {
         layerId = parameterValue;
      } else if (parameterKey.equals("group")) {
         groupId = parameterValue;
      } else if (parameterKey.equals("noimage")) {
         noimage = parameterValue;
      } else if (parameterKey.equals("subject")) {
         mailSubject = parameterValue;
      } else if (parameterKey.equals("to")) {
         mailTo = parameterValue;
      } else if (parameterKey.equals("cc")) {
         mailCc = parameterValue;
      } else if (parameterKey.equals("bcc")) {
         mailBcc = parameterValue;
      } else if (parameterKey.equals("comment")) {
         // The comment goes through replaceBigBalloonText only when the customer app has
         // conditional content. Otherwise it is stored exactly as parsed.
         if (CustomFunctionsManager.hasConditionalContent(CustomerAppConstants.CUSTOMER_APP.getAppId())) {
            comment = ConditionalContentUtils.replaceBigBalloonText(parameterValue);
         } else {
            comment = parameterValue;
         }
      }
   }

   /**
    * The order decides the type: layer wins over group, and group wins over noimage. The layer and
    * group keys must both have been given, since equals is called on them directly. noimage is
    * read only when both are "-1". Example: layer "-1" and group "5" give GROUP. Both "-1" with
    * noimage "0" give SCREEN.
    */
   private ShareImageType initShareImageType(String layerId, String groupId, String noimage) {
      if (!layerId.equals("-1")) {
         return ShareImageType.LAYER;
      } else if (!groupId.equals("-1")) {
         return ShareImageType.GROUP;
      } else if (noimage.equals("1")) {
         return ShareImageType.ONLY_TEXT;
      }
      return ShareImageType.SCREEN;
   }

   public Intent createSendIntentMail() {
      Intent intent = new Intent(Intent.ACTION_SEND);

      intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);

      // setting receivers
      intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});
      // Each recipient field is wrapped in a one-element array, so only a single address per field
      // is passed on.
      intent.putExtra(Intent.EXTRA_CC, new String[]{mailCc});
      intent.putExtra(Intent.EXTRA_BCC, new String[]{mailBcc});

      // add the comment to the mail
      ShareTask.setBody(comment, intent);

      // The MIME type marks the content as an email message, not as an image.
      intent.setType("message/rfc822");
      return intent;
   }

   /**
    * LAYER gives zero or one layer, depending on whether the ID is found on the page. GROUP gives
    * the page's stored group list. SCREEN and ONLY_TEXT give an empty list.
    */
   public List<Layer> getLayers(Page page) {
      List<Layer> layersToShare;

      // first find out which type of share it is
      if (sharesJustOneLayer()) {
         // only one layer should be shared
         Layer layerToShare = page.getLayerById(layerId);

         if (layerToShare == null) {
            // layer not found - nothing to share
            layersToShare = new ArrayList<>();
         } else {
            // selected layer has been found
            layersToShare = new ArrayList<>();
            layersToShare.add(layerToShare);
         }
      } else if (sharesLayerGroup()) {
         // whole layer group should be shared
         // This is the page's own group list, not a copy, so changing it changes the page.
         layersToShare = page.getLayerListByGroupNumber(groupId);
      } else {
         // whole screen or only text should be shared - no single layers
         layersToShare = new ArrayList<>();
      }

      return layersToShare;
   }

   public String getMessageToShare() {
      return comment;
   }

   public String getSubject() {
      return mailSubject;
   }

   /**
    * True for every type except ONLY_TEXT.
    */
   public boolean hasImage() {
      return shareImageType.equals(ShareImageType.LAYER) || shareImageType.equals(ShareImageType.SCREEN) || shareImageType.equals(ShareImageType.GROUP);
   }

   public boolean isSendingToSpecificRecipient() {
      // Only to or cc count here; a bcc address alone returns false.
      return !StringHelper.isEmpty(mailTo) || !StringHelper.isEmpty(mailCc);
   }

   public boolean sharesJustOneLayer() {
      return shareImageType.equals(ShareImageType.LAYER);
   }

   public boolean sharesLayerGroup() {
      return shareImageType.equals(ShareImageType.GROUP);
   }

   public boolean sharesOnlyText() {
      return shareImageType.equals(ShareImageType.ONLY_TEXT);
   }

   public boolean sharesWholeScreen() {
      return shareImageType.equals(ShareImageType.SCREEN);
   }

   public enum ShareImageType {
      LAYER, GROUP, SCREEN, ONLY_TEXT
   }

}
