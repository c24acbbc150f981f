// Stand-in for the platform's HTML to PDF converter (io.lanrara.common.file.service.PdfConverter), which
// renders pages with their styles in the platform: here the page's text is laid out in a plain PDF
// (built-in Helvetica, so characters outside Latin-1 show as '?').
package io.lanrara.common.file.service;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * Writes the text of an HTML page as a PDF file: one line per block element, wrapped to the page
 * width, on as many A4 pages as it takes.
 */
public final class PdfConverter {
    private static final int FONT_SIZE = 10;
    private static final int LEADING = 14;
    private static final int MARGIN = 50;
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    /** Characters of a line: Helvetica at 10 pt averages about 5 pt a character. */
    private static final int LINE_CHARS = (PAGE_WIDTH - 2 * MARGIN) / 5;
    private static final int PAGE_LINES = (PAGE_HEIGHT - 2 * MARGIN) / LEADING;

    private PdfConverter() {
    }

    /**
     * @param fileName name of the PDF file (its folder part dropped)
     * @param html     the page
     * @param baseUri  base of the page's relative links, or null
     * @return the PDF file, in a new temporary folder
     */
    public static File generate(String fileName, String html, String baseUri) throws IOException {
        Document document = Jsoup.parse(html == null ? "" : html, baseUri == null ? "" : baseUri);
        document.select("head, style, script").remove();
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        collect(document.body(), line, lines);
        flush(line, lines);
        Path folder = Files.createTempDirectory("lanrara-pdf");
        Path file = folder.resolve(FilenameUtils.getName(fileName == null || fileName.isBlank() ? "document.pdf" : fileName));
        Files.write(file, write(lines));
        return file.toFile();
    }

    private static void collect(Node node, StringBuilder line, List<String> lines) {
        for (Node child : node.childNodes()) {
            if (child instanceof TextNode text) {
                String value = text.text().replaceAll("\\s+", " ");
                if (!value.isBlank()) {
                    line.append(line.length() == 0 ? value.stripLeading() : value);
                }
            } else if (child instanceof Element element) {
                boolean block = element.isBlock() || "br".equals(element.normalName());
                if (block) {
                    flush(line, lines);
                }
                collect(element, line, lines);
                if (block) {
                    flush(line, lines);
                }
            }
        }
    }

    /** Ends the line, wrapped at spaces to the page width. */
    private static void flush(StringBuilder line, List<String> lines) {
        String text = line.toString().strip();
        line.setLength(0);
        while (text.length() > LINE_CHARS) {
            int cut = text.lastIndexOf(' ', LINE_CHARS);
            cut = cut > 0 ? cut : LINE_CHARS;
            lines.add(text.substring(0, cut));
            text = text.substring(cut).strip();
        }
        if (!text.isEmpty()) {
            lines.add(text);
        }
    }

    private static byte[] write(List<String> lines) {
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < Math.max(lines.size(), 1); i += PAGE_LINES) {
            pages.add(lines.subList(Math.min(i, lines.size()), Math.min(i + PAGE_LINES, lines.size())));
        }
        // objects: 1 catalog, 2 page tree, 3 font, then a page and its content per page
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages.size(); p++) {
            kids.append(4 + 2 * p).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int p = 0; p < pages.size(); p++) {
            StringBuilder content = new StringBuilder("BT /F1 " + FONT_SIZE + " Tf " + LEADING + " TL " + MARGIN + " " + (PAGE_HEIGHT - MARGIN) + " Td\n");
            for (String text : pages.get(p)) {
                content.append('(').append(escape(text)).append(") Tj T*\n");
            }
            content.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_WIDTH + " " + PAGE_HEIGHT + "] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + content.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + content + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        append(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            append(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        offsets.forEach(offset -> table.append(String.format("%010d 00000 n \n", offset)));
        table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        append(out, table.toString());
        return out.toByteArray();
    }

    /** Escapes PDF string delimiters; characters outside Latin-1 become '?'. */
    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                escaped.append('\\').append(c);
            } else {
                escaped.append(c < 32 || c > 255 ? '?' : c);
            }
        }
        return escaped.toString();
    }

    private static void append(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
