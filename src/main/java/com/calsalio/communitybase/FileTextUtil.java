package com.calsalio.communitybase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Reads and writes the UTF-8 text files of the statistics log.
 */
public class FileTextUtil {
    private static final String CHARSET = "UTF-8";

    /**
     * The whole text of a file, lines joined by "\n"; empty when the file does not exist.
     */
    public static StringBuilder readFile(String filePath) throws IOException {
        StringBuilder text = new StringBuilder();
        File file = new File(filePath);
        if (!file.isFile()) {
            return text;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
        } finally {
            reader.close();
        }
        return text;
    }

    /**
     * Replaces the file's text, creating the file and its folders when needed.
     */
    public static void writeFile(String filePath, String content) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), CHARSET);
        try {
            writer.write(content == null ? "" : content);
        } finally {
            writer.close();
        }
    }

    /**
     * One page's summary entry: its category and detail on the first line, then the events
     * recorded in the page's event file.
     */
    public static StringBuilder buildPageText(String category, String detail, String eventFilePath) throws IOException {
        StringBuilder text = new StringBuilder();
        text.append(category).append(',').append(detail);
        StringBuilder events = readFile(eventFilePath);
        if (events.length() > 0) {
            text.append('\n').append(events);
        }
        return text;
    }
}
