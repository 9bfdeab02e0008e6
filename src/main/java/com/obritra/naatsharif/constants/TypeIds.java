package com.obritra.naatsharif.constants;

/**
 * Two numeric type ids; both fields are public and not final, so any caller can change them at
 * runtime.
 */
public class TypeIds {
    public static int primaryTypeId=1;
    public static int secondaryTypeId=2;
}
