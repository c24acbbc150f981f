/*
 * Holds a board as the admin screen lists, shows and creates it; its AdminField annotations place
 * each field in a form group, tab or list column by order number and mark what the create form
 * asks for. On/off options appear twice: as nullable Boolean fields with screen defaults, and as
 * the primitive flags of the BoardConfig value. Managers and per-action permissions sit in
 * collections that start empty rather than null.
 */
package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.CommentAuthType;
import io.lanrara.cms.board.service.type.CreateAuthType;
import io.lanrara.cms.board.service.type.ReadAuthType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A board of a service (a general board, a campaign's board, ...): its settings, its banner and
 * who may list, read, write and comment, as the board screen lists, shows and creates it.
 */
@Getter
@Setter
@AdminEntity(name = "Board", headerProperty = "name")
public class BoardDTO extends AbstractBoardDTO {

    /**
     * Record id, the first list column; marked MODIFY_ONLY, the opposite of alias's ADD_ONLY.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 1))
    private Long id;

    private BoardIdentifier boardIdentifier;

    /**
     * Required on the create form and marked ADD_ONLY; the help text key is shown with it.
     */
    @AdminField(name = "Board_Alias", helpText = "Board_Alias_HelpText", order = 150, modifiableType = ModifiableType.ADD_ONLY,
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String alias;

    /**
     * Rich text edited as HTML, placed in the description group and optional on the create form.
     */
    @AdminField(name = "Board_LongDescription", order = 350, fieldType = PresentationFieldType.HTML,
            group = @ViewFieldGroup(type = GroupEnumType.DESCRIPTION), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String longDescription;

    @AdminField(name = "Board_ExternalId", order = 450, group = @ViewFieldGroup(type = GroupEnumType.PROPERTY),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String externalId;

    /**
     * Decimal priority whose screen default is "100"; also a list column.
     */
    @AdminField(name = "Board_Priority", order = 650, fieldType = PresentationFieldType.DECIMAL, defaultValue = "100",
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), headerField = @HeaderField(order = 650),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private BigDecimal priority;

    /**
     * Banner file, entered through the screen's upload field and optional on create.
     */
    @AdminField(name = "Board_Banner", order = 700, fieldType = PresentationFieldType.UPLOAD,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private AttachAsset asset;

    /**
     * The on/off options as the board service keeps them; the use* fields below carry them on the
     * screen.
     */
    private BoardConfig config = new BoardConfig();

    /**
     * A nullable Boolean, so unset differs from false; the screen defaults it to true, while
     * approval and temporary delete default to false.
     */
    @AdminField(name = "Board_UseFeedback", order = 810, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "true",
            group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Boolean useFeedback;

    @AdminField(name = "Board_UseApproval", order = 830, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Boolean useApproval;

    @AdminField(name = "Board_UseTemporaryDelete", order = 840, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Boolean useTemporaryDelete;

    /**
     * Who may read, write and comment, each as an enum type plus the role names it is limited to;
     * none of these six fields has a screen annotation.
     */
    private ReadAuthType readAuthType;
    private CreateAuthType createAuthType;
    private CommentAuthType commentAuthType;
    private List<String> readAuthRoles;
    private List<String> createAuthRoles;
    private List<String> commentAuthRoles;

    /**
     * The board's managers, added and removed on the authority tab.
     */
    @AdminCollectionField(name = "Board_BoardManagers", order = 2000, tab = @ViewTab(type = TabEnumType.AUTHORITY),
            addType = CollectionFieldAddType.ENTITY_FORM, targetEntity = "io.lanrara.cms.board.data.BoardManagerDTO")
    private List<BoardManagerDTO> boardManagers = new ArrayList<>();

    /**
     * Permission per managed action, keyed by ArticleManageType type ("LISTVIEW", "READ", ...).
     */
    private Map<String, BoardAuthDTO> auths = new LinkedHashMap<>();

    private String serviceId;
    private String serviceAlias;
    private String groupAlias;

    /**
     * Creator, read-only on the status tab, marked MODIFY_ONLY, and a list column that cannot be
     * sorted or searched.
     */
    @AdminField(name = "Board_CreatedBy", order = 9050, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 9050, sortable = false, searchable = false))
    private String createdBy;

    /**
     * Whether anonymous writing is allowed; an unset flag counts as not allowed.
     */
    public boolean useAnonymous() {
        // Comparing with Boolean.TRUE never unboxes, so a null flag gives false rather than a
        // NullPointerException.
        return Boolean.TRUE.equals(getUseAnonymous());
    }

    /**
     * Whether new articles wait for approval; an unset flag counts as no approval.
     */
    public boolean useApproval() {
        // Reads the Lombok getter getUseApproval; this method's different name lets both exist
        // side by side.
        return Boolean.TRUE.equals(getUseApproval());
    }

    /**
     * The on/off options of a board.
     */
    @Getter
    @Setter
    public static class BoardConfig implements Serializable {
        /**
         * Primitive flags, so a new BoardConfig has every option off, and unlike the outer Boolean
         * fields none of them can be unset.
         */
        private boolean useFeedback;
        private boolean useAnonymous;
        private boolean useApproval;
        private boolean useTemporaryDelete;
    }
}
