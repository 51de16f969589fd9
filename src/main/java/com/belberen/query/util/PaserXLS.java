/*
 * Flattens the first sheet of an Excel workbook into one text block, putting two spaces before
 * each cell and a newline after each row. It then splits that text back into rows and maps each
 * row's second-column text to its first-column text. Numbers become their double text, dates their
 * Date text, and other cells their shown contents. Any read failure is swallowed, leaving whatever
 * text was built so far.
 */
package com.belberen.query.util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

public class PaserXLS {
    public static Map<String, String> addExpressData(InputStream inputStream) {
        String result = "";
        try {
            Workbook workbook = Workbook.getWorkbook(inputStream);
            Sheet sheet = workbook.getSheet(0);
            int columns = sheet.getColumns();
            int rows = sheet.getRows();

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    Cell cell = sheet.getCell(j, i);
                    String content = "";
                    if (cell.getType() == CellType.NUMBER) {
                        // A number such as 5 becomes "5.0" because getValue returns a double.
                        content = ((NumberCell) cell).getValue() + "";
                    } else if (cell.getType() == CellType.DATE) {
                        content += ((DateCell) cell).getDate();
                    } else {
                        content += cell.getContents();
                    }
                    result += "  " + content;
                }
                result += "\n";
            }
            workbook.close();

        } catch (Exception e) {

        }
        if (result == null) {
            result = "解析文件出现问题";
        }
        String[] lines = result.split("\n");
        Map<String, String> map = new HashMap<String, String>();
        for (String line : lines) {
            // A row with cells A and B gives the line "  A  B", which splits to "", "A" and "B".
            // So B is the key and A is the value.
            String[] cells = line.split("  ");
            // A row with fewer than two filled cells, or the one empty string of an empty sheet, is
            // skipped. A repeated key keeps the last row's value.
            if (cells.length < 3) {
                continue;
            }
            map.put(cells[2], cells[1]);
        }
        return map;
    }
}
