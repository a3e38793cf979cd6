/*
 * InputFilter that rebuilds the text the edit would produce and accepts the edit only when the
 * whole result matches PRICE.
 */
package com.fentavik.dict;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 价格输入过滤：只允许数字和一个小数点，小数最多两位，输入框中的内容始终能按 double 解析
 * （开头输入的小数点补成 "0."）。
 */
public class DecimalInputFilter implements InputFilter {

    /** 空串、整数、带小数点的数（小数点前可无数字但后面须有数字，或小数点在末尾）且最多两位小数 **/
    private static final Pattern PRICE = Pattern.compile("^(\\d+(\\.\\d{0,2})?|\\.\\d{1,2})?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String insert = source.subSequence(start, end).toString();
        String before = dest.subSequence(0, dstart).toString();
        String after = dest.subSequence(dend, dest.length()).toString();
        // Null keeps the edit as typed. For example, typing 5 into 12.3 gives 12.35 and is
        // accepted, while a further 6 would give 12.356 and is rejected.
        if (PRICE.matcher(before + insert + after).matches()) {
            return null;
        }
        // 在开头输入小数点时补 0
        if (dstart == 0 && insert.startsWith(".") && PRICE.matcher("0" + insert + after).matches()) {
            return "0" + insert;
        }
        // 不接受：插入时不插入，删除时保留被删的内容
        return dest.subSequence(dstart, dend);
    }
}
