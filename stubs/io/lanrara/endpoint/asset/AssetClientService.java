// Stand-in for the platform's asset service client (io.lanrara.endpoint.asset.AssetClientService), which
// production reaches over HTTP: the tenants' uploaded files (kept by the FileService stand-in, their
// records in the in-memory store) and page templates (those of the TemplateClientService stand-in).
package io.lanrara.endpoint.asset;

import io.lanrara.asset.staticasset.data.AssetDTO;
import io.lanrara.asset.staticasset.data.AssetModifyForm;
import io.lanrara.asset.staticasset.data.AssetSearchForm;
import io.lanrara.asset.staticasset.data.AssetType;
import io.lanrara.asset.template.data.CheckDuplicateForm;
import io.lanrara.asset.template.data.CreateTemplateForm;
import io.lanrara.asset.template.data.DeleteTemplateForm;
import io.lanrara.asset.template.data.TemplateDTO;
import io.lanrara.asset.template.data.TemplateSearchForm;
import io.lanrara.asset.template.data.UpdateTemplateForm;
import io.lanrara.common.file.service.FileService;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.template.TemplateClientService;
import io.lanrara.stub.platform.PlatformRecords;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;

import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.notFound;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Assets: each uploaded file is kept by the file service and recorded with the URL
 * {@code static/<id>/<file name>} (relative to the asset server, {@link #getAssetViewDomain()}).
 */
@Service("rcmAssetClientService")
@RequiredArgsConstructor
public class AssetClientService {
    /** Where the asset server serves the assets (no server serves them in this stand-in). */
    private static final String ASSET_VIEW_DOMAIN = "/assets/";

    private final PlatformRecords records;
    private final FileService fileService;
    private final TemplateClientService templateClientService;

    /** @return the URL prefix of the asset server, ending with "/". */
    public String getAssetViewDomain() {
        return ASSET_VIEW_DOMAIN;
    }

    /**
     * Keeps the file as a new asset of the request's tenant, of the kind its MIME type (judged from
     * the name) tells; @return its URL on the asset server, with the asset's key and size as query
     * parameters ({@code assetKey}, {@code fileSize}).
     */
    public String upload(InputStream content, String fileName) {
        File file = fileService.createFileFromInputStream(content, fileName);
        AssetDTO asset = new AssetDTO();
        asset.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        asset.setName(file.getName());
        asset.setFileExtension(FilenameUtils.getExtension(file.getName()).toLowerCase());
        asset.setFileSize(String.valueOf(file.length()));
        asset.setMimeType(StringUtils.defaultIfEmpty(URLConnection.guessContentTypeFromName(file.getName()), "application/octet-stream"));
        asset.setAssetType(assetType(asset.getMimeType()));
        if (asset.getAssetType() == AssetType.IMAGE) {
            setImageSize(asset, file);
        }
        asset.setCreatedAt(LocalDateTime.now());
        asset.setId(String.valueOf(records.store().nextId()));
        asset.setUrl(FileService.getStaticResourcePrefixWithSeparator() + asset.getId() + "/" + file.getName());
        records.store().save(asset);
        return ASSET_VIEW_DOMAIN + asset.getUrl() + "?assetKey=" + asset.getId() + "&fileSize=" + asset.getFileSize();
    }

    /** Sets the width and height of an image file where it can be read. */
    private static void setImageSize(AssetDTO asset, File file) {
        try {
            BufferedImage image = ImageIO.read(file);
            if (image != null) {
                asset.setWidth(String.valueOf(image.getWidth()));
                asset.setHeight(String.valueOf(image.getHeight()));
            }
        } catch (IOException e) {
            // an image the reader does not know keeps no size
        }
    }

    private static AssetType assetType(String mimeType) {
        for (AssetType type : new AssetType[]{AssetType.IMAGE, AssetType.VIDEO, AssetType.AUDIO}) {
            if (mimeType.startsWith(type.name().toLowerCase() + "/")) {
                return type;
            }
        }
        return mimeType.startsWith("text/") || mimeType.contains("pdf") || mimeType.contains("document") ? AssetType.DOCUMENT : AssetType.FILE;
    }

    /** Keeps a copy of the file as a new asset; @return its URL on the asset server. */
    public String upload(File file) {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return upload(in, file.getName());
        } catch (IOException e) {
            throw new UncheckedIOException("The file " + file + " can't be read", e);
        }
    }

    public ResponseListWrapper<AssetDTO, AssetSearchForm> searchAsset(AssetSearchForm searchForm) {
        return records.search(AssetDTO.class, searchForm);
    }

    /** @return the asset of this id or URL (with or without the asset server's prefix and query). */
    public ResponseWrapper<AssetDTO> getAsset(String idOrUrl) {
        return find(idOrUrl).map(PlatformRecords::ok).orElseGet(() -> notFound("Asset", idOrUrl));
    }

    /** Sets the asset's name, alternative text, description, properties and tags. */
    public ResponseWrapper<AssetDTO> modifyAsset(AssetModifyForm form) {
        Optional<AssetDTO> asset = find(form.getId() != null ? form.getId() : form.getUrl());
        if (asset.isEmpty()) {
            return notFound("Asset", form.getId() != null ? form.getId() : form.getUrl());
        }
        AssetDTO dto = asset.get();
        dto.setName(form.getName() == null ? dto.getName() : form.getName());
        dto.setAltText(form.getAltText());
        dto.setDescription(form.getDescription());
        dto.setProperties(form.getProperties());
        dto.setTags(form.getTags() == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(form.getTags())));
        return ok(records.save(dto));
    }

    /** Removes the assets of these ids (their records; the kept files stay). */
    public ResponseWrapper<Boolean> removeAssets(String[] ids) {
        if (ids == null || ids.length == 0) {
            return error("No asset id given", 400);
        }
        List<Object> found = new ArrayList<>();
        for (String id : ids) {
            found.add(find(id).map(AssetDTO::getId).orElse(id));
        }
        return records.delete(AssetDTO.class, found);
    }

    private Optional<AssetDTO> find(String idOrUrl) {
        if (idOrUrl == null) {
            return Optional.empty();
        }
        String url = StringUtils.substringBefore(StringUtils.removeStart(idOrUrl, ASSET_VIEW_DOMAIN), "?");
        return records.find(AssetDTO.class, idOrUrl).or(() -> records.first(AssetDTO.class, a -> url.equals(a.getUrl())));
    }

    public ResponseListWrapper<TemplateDTO, TemplateSearchForm> searchTemplates(TemplateSearchForm searchForm) {
        return templateClientService.searchTemplates(searchForm);
    }

    public ResponseWrapper<TemplateDTO> getTemplate(Long id) {
        return templateClientService.getTemplate(id);
    }

    public ResponseWrapper<TemplateDTO> createTemplate(CreateTemplateForm form) {
        return templateClientService.createTemplate(form);
    }

    public ResponseWrapper<Boolean> updateTemplate(UpdateTemplateForm form) {
        return templateClientService.updateTemplate(form);
    }

    public ResponseWrapper<Boolean> deleteTemplates(DeleteTemplateForm form) {
        return templateClientService.deleteTemplates(form);
    }

    public ResponseWrapper<Boolean> checkDuplicates(CheckDuplicateForm form) {
        return templateClientService.checkDuplicates(form);
    }
}
