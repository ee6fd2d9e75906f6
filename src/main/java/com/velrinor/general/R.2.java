package com.velrinor.general;

public final class R {}
