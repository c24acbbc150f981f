// skeleton
package io.lanrara.common.file.service;

public class PdfConverter {
}
