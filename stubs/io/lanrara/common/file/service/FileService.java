// Stand-in for io.lanrara.common.file.service.FileService (skeleton)
package io.lanrara.common.file.service;

import org.springframework.stereotype.Service;

/**
 * FileService stand-in.
 */
@Service("rcmFileService")
public class FileService {
}
