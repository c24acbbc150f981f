// Stand-in for the platform's file service (io.lanrara.common.file.service.FileService), which in the
// platform keeps uploaded files for the asset server: here they are written to a folder under the
// system's temporary directory.
package io.lanrara.common.file.service;

import io.lanrara.common.configuration.ApplicationContextHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.springframework.stereotype.Service;

/**
 * Keeps uploaded files; each gets a folder of its own so that its name stays as uploaded.
 */
@Service("rcmFileService")
public class FileService {
    /** Path prefix of the files the asset server serves as static resources. */
    private static final String STATIC_RESOURCE_PREFIX = "static";

    private final Path directory = Path.of(System.getProperty("java.io.tmpdir"), "lanrara-files");

    public static FileService getFileService() {
        return ApplicationContextHolder.getBean(FileService.class);
    }

    /** @return the static resource prefix with the path separator ("static/"). */
    public static String getStaticResourcePrefixWithSeparator() {
        return STATIC_RESOURCE_PREFIX + "/";
    }

    /** Writes the stream to a new file of this name (its folder part dropped); the stream is closed. */
    public File createFileFromInputStream(InputStream inputStream, String fileName) {
        try (InputStream in = inputStream) {
            Path folder = Files.createDirectories(directory.resolve(UUID.randomUUID().toString()));
            String name = FilenameUtils.getName(fileName == null || fileName.isBlank() ? "upload" : fileName);
            Path file = folder.resolve(name.isEmpty() ? "upload" : name);
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
            return file.toFile();
        } catch (IOException e) {
            throw new UncheckedIOException("The uploaded file " + fileName + " can't be kept", e);
        }
    }
}
