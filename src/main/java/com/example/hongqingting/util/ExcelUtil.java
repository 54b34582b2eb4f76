package com.example.hongqingting.util;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes the grade export as an .xls workbook (jxl): initExcel creates the file with a bold title
 * row, writeObjListToExcel then appends one row per list of cell texts.
 */
public class ExcelUtil {
    private static final String SHEET_NAME = "成绩表";

    /**
     * Creates (or replaces) the workbook with one sheet whose first row is colName.
     */
    public static void initExcel(String fileName, String[] colName) {
        WritableWorkbook workbook = null;
        try {
            File file = new File(fileName);
            workbook = Workbook.createWorkbook(file);
            WritableSheet sheet = workbook.createSheet(SHEET_NAME, 0);
            WritableCellFormat titleFormat = new WritableCellFormat(
                    new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));
            titleFormat.setBackground(Colour.GRAY_25);
            for (int col = 0; col < colName.length; col++) {
                sheet.addCell(new Label(col, 0, colName[col], titleFormat));
            }
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends the rows after the title row of the workbook made by initExcel, then tells the user
     * where the file is.
     */
    public static void writeObjListToExcel(List<? extends List<String>> objList, String fileName, Context c) {
        if (objList == null || objList.size() == 0) {
            return;
        }
        WritableWorkbook writebook = null;
        Workbook workbook = null;
        try {
            WorkbookSettings setEncode = new WorkbookSettings();
            setEncode.setEncoding("UTF-8");
            File file = new File(fileName);
            workbook = Workbook.getWorkbook(file, setEncode);
            writebook = Workbook.createWorkbook(file, workbook);
            WritableSheet sheet = writebook.getSheet(0);
            for (int j = 0; j < objList.size(); j++) {
                List<String> row = objList.get(j);
                for (int col = 0; col < row.size(); col++) {
                    sheet.addCell(new Label(col, j + 1, row.get(col)));
                }
            }
            writebook.write();
            Toast.makeText(c, "导出Excel成功:" + fileName, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(c, "导出Excel失败", Toast.LENGTH_SHORT).show();
        } finally {
            if (writebook != null) {
                try {
                    writebook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (workbook != null) {
                workbook.close();
            }
        }
    }
}
