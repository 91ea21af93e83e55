/*
 * Holds integer result codes and one abstract method, execute, so an implementing type gets both.
 * Fields declared in an interface are implicitly public, static and final. The first group is
 * written in decimal but named after its hex form: CODE_0X213 is 531, which is 0x213, in line with
 * the 0x literals in the later groups.
 */
package com.dorribex.android.noui.impl;

public interface ResultCodes {

     static final int CODE_0X213 = 531;
     static final int CODE_0X214 = 532;
     static final int CODE_0X212 = 530;
     static final int CODE_0X215 = 533;
     static final int CODE_0X210 = 528;
     static final int CODE_0X211 = 529;
     static final int CODE_0X410 = 1040;

     static final int CODE_0X110 = 0x110;
     static final int CODE_0X111 = 0x111;

     static final int CODE_0X310 = 0x310;
     static final int CODE_0X311 = 0x311;
     static final int CODE_0X312 = 0x312;

     static final int CODE_1 = 1;
     static final int CODE_2 = 2;
     static final int CODE_3 = 3;
     static final int CODE_4 = 4;
     static final int CODE_5 = 5;
     static final int CODE_6 = 6;
     static final int CODE_7 = 7;
     static final int CODE_8 = 8;
     static final int CODE_10 = 10;
     static final int CODE_11 = 11;
     static final int CODE_12 = 12;

     void execute();
}
