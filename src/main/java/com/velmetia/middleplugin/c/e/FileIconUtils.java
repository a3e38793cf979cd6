/*
 * Maps file extensions to drawable resource ids in two tables, session icons and detail icons,
 * each filled by a static initializer when the class loads. Related extensions share one icon: xls
 * and xlsx, ppt and pptx, doc and docx, html and htm, zip and 7z, jpg and jpeg. getFileIconResId
 * looks only in the session table, lowercases the extension first, and falls back to an
 * unknown-file icon when no entry matches.
 */
package com.velmetia.middleplugin.c.e;

import com.netease.nim.uikit.common.util.file.FileUtil;

import java.util.HashMap;
import java.util.Map;

public class FileIconUtils {

    /**
     * Keys must be lowercase, since lookups lowercase the extension before searching.
     */
    private static final Map<String, Integer> sessionIcons = new HashMap<>();
    /**
     * Left unassigned here and set in the second static block; static initializers run in textual
     * order, and a final field must be assigned exactly once.
     */
    private static final Map<String, Integer> detailIcons;

    static {
        // Holding the id in a local lets the old and new Office extensions point to the same icon.
        int excelIcon = com.velmetia.middleplugin.R.drawable.file_ic_session_excel;
        sessionIcons.put("xls", excelIcon);
        int pptIcon = com.velmetia.middleplugin.R.drawable.file_ic_session_ppt;
        sessionIcons.put("ppt", pptIcon);
        int wordIcon = com.velmetia.middleplugin.R.drawable.file_ic_session_word;
        sessionIcons.put("doc", wordIcon);
        sessionIcons.put("xlsx", excelIcon);
        sessionIcons.put("pptx", pptIcon);
        sessionIcons.put("docx", wordIcon);
        sessionIcons.put("pdf", com.velmetia.middleplugin.R.drawable.file_ic_session_pdf);
        int htmlIcon = com.velmetia.middleplugin.R.drawable.file_ic_session_html;
        sessionIcons.put("html", htmlIcon);
        sessionIcons.put("htm", htmlIcon);
        sessionIcons.put("txt", com.velmetia.middleplugin.R.drawable.file_ic_session_txt);
        sessionIcons.put("rar", com.velmetia.middleplugin.R.drawable.file_ic_session_rar);
        int zipIcon = com.velmetia.middleplugin.R.drawable.file_ic_session_zip;
        sessionIcons.put("zip", zipIcon);
        sessionIcons.put("7z", zipIcon);
        sessionIcons.put("mp4", com.velmetia.middleplugin.R.drawable.file_ic_session_mp4);
        sessionIcons.put("mp3", com.velmetia.middleplugin.R.drawable.file_ic_session_mp3);
        sessionIcons.put("png", com.velmetia.middleplugin.R.drawable.file_ic_session_png);
        sessionIcons.put("gif", com.velmetia.middleplugin.R.drawable.file_ic_session_gif);
        int jpgIcon = com.velmetia.middleplugin.R.drawable.file_ic_session_jpg;
        sessionIcons.put("jpg", jpgIcon);
        sessionIcons.put("jpeg", jpgIcon);
    }

    static {
        // Holds the same extension set as sessionIcons, mapped to the detail variants of each
        // icon.
        detailIcons = new HashMap<>();
        int excelIcon = com.velmetia.middleplugin.R.drawable.file_ic_detail_excel;
        detailIcons.put("xls", excelIcon);
        int pptIcon = com.velmetia.middleplugin.R.drawable.file_ic_detail_ppt;
        detailIcons.put("ppt", pptIcon);
        int wordIcon = com.velmetia.middleplugin.R.drawable.file_ic_detail_word;
        detailIcons.put("doc", wordIcon);
        detailIcons.put("xlsx", excelIcon);
        detailIcons.put("pptx", pptIcon);
        detailIcons.put("docx", wordIcon);
        detailIcons.put("pdf", com.velmetia.middleplugin.R.drawable.file_ic_detail_pdf);
        int htmlIcon = com.velmetia.middleplugin.R.drawable.file_ic_detail_html;
        detailIcons.put("html", htmlIcon);
        detailIcons.put("htm", htmlIcon);
        detailIcons.put("txt", com.velmetia.middleplugin.R.drawable.file_ic_detail_txt);
        detailIcons.put("rar", com.velmetia.middleplugin.R.drawable.file_ic_detail_rar);
        int zipIcon = com.velmetia.middleplugin.R.drawable.file_ic_detail_zip;
        detailIcons.put("zip", zipIcon);
        detailIcons.put("7z", zipIcon);
        detailIcons.put("mp4", com.velmetia.middleplugin.R.drawable.file_ic_detail_mp4);
        detailIcons.put("mp3", com.velmetia.middleplugin.R.drawable.file_ic_detail_mp3);
        detailIcons.put("png", com.velmetia.middleplugin.R.drawable.file_ic_detail_png);
        detailIcons.put("gif", com.velmetia.middleplugin.R.drawable.file_ic_detail_gif);
        int jpgIcon = com.velmetia.middleplugin.R.drawable.file_ic_detail_jpg;
        detailIcons.put("jpg", jpgIcon);
        detailIcons.put("jpeg", jpgIcon);
    }

    public static int getFileIconResId(String filename) {
        // If getExtensionName returns "PDF" for "Report.PDF", it is lowercased to "pdf" and finds
        // file_ic_session_pdf. An extension such as "csv" has no entry and returns null.
        Integer res = sessionIcons.get(FileUtil.getExtensionName(filename).toLowerCase());
        // The Integer is unboxed only when it is non-null, so a missing entry falls back to
        // file_ic_session_unknow.
        return res == null ? com.velmetia.middleplugin.R.drawable.file_ic_session_unknow : res;
    }
}
