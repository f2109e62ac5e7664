/*
 * Holds the ids of two raw resources, type byte 0x11 under package 0x7f.
 */
package com.calrovia.alice;

public abstract class R$raw {
    public static int find_phone=0x7f110001;
    public static int search=0x7f110003;
}
