package io.lanrara.event.search.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.DataTransfer;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.DataManageType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A stop word (a word that searches and posts of a tenant may not use), as the stop-word screen lists, shows and creates it.
 * The list exports every shown column and imports new words (one word a row); switching the active flag is recorded
 * in the status history.
 */
@Getter
@Setter
@AdminEntity(name = "StopWord", activeHistory = true, dataTransfer = @DataTransfer(type = DataManageType.ALL, importableFields = {"word"}))
public class StopWordDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(name = "StopWord_Word", helpText = "StopWord_Word_HelpText", order = 100, required = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String word;

    @AdminField(name = "StopWord_Active", order = 200, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.BOOLEAN, tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 200))
    private boolean active;

    @AdminField(order = 1000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    @AdminField(name = "StopWord_CreatedAt", order = 300, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 300))
    private LocalDateTime createdAt;

    @AdminField(name = "StopWord_UpdatedAt", order = 400, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
