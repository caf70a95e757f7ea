/*
 * Declares SaveCrash, an empty public class with no fields or methods.
 */
package com.example.liuyi.youpinhui;

public class SaveCrash {
}
