package org.calridex.com.mui;

import com.example.liuyi.youpinhui.EditMySelfData;

/** Edits the company address (MySelfData): EditMySelfData, returning "return_data". */
public class SetAddress extends EditMySelfData {
}
