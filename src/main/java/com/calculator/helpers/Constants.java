/*
 * Holds three public static string constants that other code references by name.
 */
package com.calculator.helpers;

public class Constants {
    
    public static final String CURRENT_SKIN_ID = "curskinid"; 
    public static final String MEMORY = "memory";
    public static final String CURRENTR = "current";
    
}
