package io.lanrara.common.presentation.type;

/**
 * Steps of the create form. Every type except DEFAULT supplies the step's order, title and
 * subtitle (message keys) and whether the step must be filled; DEFAULT takes them from the
 * CreateForm annotation instead.
 */
public enum CreateFormType {
    DEFAULT(1, "CreateForm_Default_Title", "CreateForm_Default_SubTitle", true),
    REQUIRED(10, "CreateForm_Required_Title", "CreateForm_Required_SubTitle", true),
    OPTIONAL(20, "CreateForm_Optional_Title", "CreateForm_Optional_SubTitle", false),
    VALIDATION(30, "CreateForm_Validation_Title", "CreateForm_Validation_SubTitle", false),
    CUSTOM_FIELD(40, "CreateForm_CustomField_Title", "CreateForm_CustomField_SubTitle", false),
    ADMIN_UI(50, "CreateForm_AdminUi_Title", "CreateForm_AdminUi_SubTitle", false);

    private final int order;
    private final String title;
    private final String subTitle;
    private final boolean required;

    CreateFormType(int order, String title, String subTitle, boolean required) {
        this.order = order;
        this.title = title;
        this.subTitle = subTitle;
        this.required = required;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isRequired() {
        return required;
    }
}
