package com.example.liuyi.youpinhui;

/** Edits one field of the shop (MenDianService): EditMySelfData, returning "textvalues". */
public class ChangeMenDianService extends EditMySelfData {
    @Override
    protected String resultKey() {
        return "textvalues";
    }
}
