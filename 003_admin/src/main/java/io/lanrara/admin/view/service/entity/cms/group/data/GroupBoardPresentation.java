/*
 * Holds one group board for the admin view: keys, type, article type, display text, feature
 * switches, read and write grade limits, staff member ids, and two admin collections (its articles
 * and its field groups), on top of the inherited audit fields. Lombok generates the accessors and
 * both constructors, and with chain = true each setter returns the instance so several can be set
 * in one expression. Several fields start with non-null defaults, which only the no-argument
 * constructor keeps; the all-arguments constructor assigns every field of this class from its
 * arguments in declaration order.
 */
package io.lanrara.admin.view.service.entity.cms.group.data;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.service.type.ArticleType;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.cms.group.data.GroupGradeDTO;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@Accessors(chain = true)
@NoArgsConstructor
@AllArgsConstructor
public class GroupBoardPresentation extends AbstractAdminEntityService.PresentationAuditClass {

    @RestDataField(name = "게시판 시퀀스 ID", description = "게시판 시퀀스 ID", example = "1L")
    private Long id;

    @RestDataField(name = "그룹 시스템 키", description = "시스템에서 사용하는 그룹 키 값이며, 중복된 키값을 허용하지 않는다.", example = "1L")
    private String groupAlias;

    @RestDataField(name = "게시판 시스템 키", description = "시스템에서 사용하는 게시판 키 값. 중복으로 들어갈 수 없으며, 널 값일 경우 랜덤키를 발행한다.",
            example = "acmeBoard")
    private String boardAlias;

    /**
     * Defaults to GROUP, so a board created through the no-argument constructor is already marked
     * as a group board before any setter runs.
     */
    @RestDataField(name = "타입", description = "게시판 타입. 그룹에서 사용하는 게시판 (COMMUNITY), 그룹 내가 아닌 단독으로 사용되는 게시판 (BOARD) 타입이 있으며, " +
            "해당 필드는 자동으로 입력된다.")
    private BoardType boardType = BoardType.GROUP;

    @RestDataField(name = "게시물 타입",
            description = "게시판의 게시물 형태를 나타낸다. 일반(제목, 내용, 댓글), 알림(제목, 내용), " +
                    "한줄(제목), 포토(일반과 같으나 목록이 앨범 형태로 진열) 가 있다. " +
                    "입력시에는 COMMON, NOTICE, MEMO, PHOTO 중 하나를 입력한다. 기본은 COMMON 이다.")
    private ArticleType articleType;

    @RestDataField(name = "외부 연동 키", description = "외부 시스템과 연동을 위해 사용되는 키 값", example = "extGroup1")
    private String externalId;

    @RestDataField(name = "말머리", description = "게시판에서 사용하는 말머리 정보", example = "\"topics\": [\"구매\",\"판매\"]")
    private String[] topics;

    @RestDataField(name = "이름", description = "게시판 이름이며, 중복으로 사용 가능하다.", example = "개발자 게시판")
    private String name;

    protected String assetUrl;

    @RestDataField(name = "설명", description = "게시판에 대한 설명이 들어간다.", example = "개발자 게시판입니다. 많은 정보를 함께 공유합시다.")
    private String description;

    @RestDataField(name = "태그", description = "게시판 태그 정보, 해당 정보를 통해 검색 시 사용된다.", example = "\"tags\": [\"개발\",\"여행\"]")
    private String[] tags;

    /**
     * Starts true, so feedback stays on unless switched off, whereas useAnonymous next to it has
     * no initializer and starts false.
     */
    @RestDataField(name = "피드백 사용 여부", description = "게시판 내에서 피드백(좋아요) 버튼을 사용할 건지에 대한 여부를 판단한다.")
    private boolean useFeedback = true;

    private boolean useAnonymous;

    /**
     * Boxed Boolean with no default, so null (not set) is distinct from false and code that
     * unboxes it must check for null first; useTemporaryDelete below works the same way.
     */
    @RestDataField(name = "승인 처리 사용 여부", description = "게시물 작성시 즉시 노출되는 것이 아니라, 관리자의 승인 여부에 따라 노출되도록 함. 게시글에만 한정")
    private Boolean useApproval;

    @RestDataField(name = "게시물 임시 삭제 사용 여부", description = "게시물에 댓글이 달려있을 경우 임시 삭제 처리할지 즉시 삭제 처리할지 여부")
    private Boolean useTemporaryDelete;

    @RestDataField(name = "우선순위", description = "게시판의 노출 우선 순위에 대한 정보", example = "100")
    private Integer priority;

    /**
     * Holds a whole grade object rather than an id, which is why the example shows a full JSON
     * object; it can be left null, and writeGrade below has the same type and example shape.
     */
    @RestDataField(name = "읽기 등급", description = "게시판에서 최소 읽기 등급을 선택할 수 있다. 만약 해당 값을 입력하지 않는다면, 모든 사람이 읽기가 가능하다.",
            example = "{\n" +
                    "  \"id\": \"fake_data\",\n" +
                    "  \"groupAlias\": \"fake_data\",\n" +
                    "  \"name\": \"fake_data\",\n" +
                    "  \"description\": \"fake_data\",\n" +
                    "  \"defaultGrade\": \"fake_data\",\n" +
                    "  \"restrictAmount\": \"fake_data\",\n" +
                    "  \"assetKey\": \"fake_data\",\n" +
                    "  \"fileSize\": 25,\n" +
                    "  \"assetUrl\": \"fake_data\"\n" +
                    "}")
    private GroupGradeDTO readGrade;

    @RestDataField(name = "쓰기 등급", description = "게시판에서 최소 쓰기 등급을 선택할 수 있다. 만약 해당 값을 입력하지 않는다면, 모든 사람이 쓰기가 가능하다.",
            example = "{\n" +
                    "  \"id\": \"fake_data\",\n" +
                    "  \"groupAlias\": \"fake_data\",\n" +
                    "  \"name\": \"fake_data\",\n" +
                    "  \"description\": \"fake_data\",\n" +
                    "  \"defaultGrade\": \"fake_data\",\n" +
                    "  \"restrictAmount\": \"fake_data\",\n" +
                    "  \"assetKey\": \"fake_data\",\n" +
                    "  \"fileSize\": 25,\n" +
                    "  \"assetUrl\": \"fake_data\"\n" +
                    "}")
    private GroupGradeDTO writeGrade;

    /**
     * Holds member ids only, and starts as an empty list so it can be added to without a null
     * check after no-argument construction.
     */
    @RestDataField(name = "게시판 스텝", description = "게시판 스텝 멤버 아이디(시퀀스 ID) 정보")
    private List<Long> staffMemberIds = new ArrayList<>();

    /**
     * Articles of the board as an admin collection on the ARTICLE tab with order value 1600, added
     * through an entity form; the list holds ArticleDTO values while the annotation names
     * ArticlePresentation as its entity.
     */
    @AdminCollectionField(name = "Board_Articles",
            order = 1600,
            targetEntity = "io.lanrara.admin.view.service.entity.cms.board.data.ArticlePresentation",
            tab = @ViewTab(
                    type = TabEnumType.ARTICLE
            ),
            addType = CollectionFieldAddType.ENTITY_FORM)
    private List<ArticleDTO> articles = new ArrayList<>();

    /**
     * Typed as Object with no initializer, so it is null until set; its annotation puts it on the
     * ADVANCED tab in the custom field group with order value 100 and links entries by cross
     * reference (XREF) rather than an entity form.
     */
    @AdminCollectionField(name = "Board_FieldGroups",
            order = 100,
            tab =
            @ViewTab(
                    type = TabEnumType.ADVANCED
            ),
            group = @ViewFieldGroup(
                    type = GroupEnumType.CUSTOM_FIELD
            ),
            addType = CollectionFieldAddType.XREF,
            mappedBy = "io.lanrara.admin.view.service.entity.cms.board.data.GroupBoardPresentation",
            targetEntity = "io.lanrara.admin.view.service.entity.cms.field.data.FieldGroupPresentation")
    protected Object fieldGroups;

    protected Object groupFields;

    @RestDataField(name = "활성화 여부", description = "게시판 활성화 여부")
    private boolean active;
}
