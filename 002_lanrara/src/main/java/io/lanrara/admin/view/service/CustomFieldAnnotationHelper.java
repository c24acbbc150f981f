/*
 * Builds, at run time, an AdminField annotation value for a custom field whose settings live in a
 * CustomFieldDTO rather than in source code, so code that reads AdminField can treat custom fields
 * the same way. The one public method returns an anonymous implementation whose accessors read the
 * DTO each time they are called. Nested annotations such as HeaderField, ViewTab, ViewFieldGroup
 * and CreateForm are built afresh as further anonymous instances on each call. Tab and group names
 * stored as strings become enum constants with a fallback to GENERAL, and the useStepForm flag
 * changes only the CreateForm that is returned.
 */
package io.lanrara.admin.view.service;

import io.lanrara.tenant.management.data.CustomFieldDTO;
import io.lanrara.common.presentation.annotation.AdditionalAttribute;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.DerivedVisibleValue;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.InlineMap;
import io.lanrara.common.presentation.annotation.MaskingOption;
import io.lanrara.common.presentation.annotation.ReferenceFieldView;
import io.lanrara.common.presentation.annotation.UploadFile;
import io.lanrara.common.presentation.annotation.ValidationConfig;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.DateSearchPreset;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.MaskingType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.presentation.type.UploadFileType;
import io.lanrara.common.util.NumberUtil;

import java.lang.annotation.Annotation;
import java.math.RoundingMode;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.EnumUtils;

/**
 * Static factory code only; it keeps no fields, so the same DTO can be turned into any number of
 * annotation instances.
 */
public class CustomFieldAnnotationHelper {

    /**
     * Returns an AdminField backed by dto. Nothing is copied when the method runs: every accessor
     * reads dto at call time, so later changes to the DTO show up in the annotation, and dto must
     * stay non-null for as long as the result is used. useStepForm is captured and affects only
     * the CreateForm that createForm() builds.
     */
    public static AdminField createAdminFieldAnnotation(boolean useStepForm, final CustomFieldDTO dto) {

        // Annotation interfaces may be implemented by ordinary classes; annotationType() has to
        // return AdminField.class so that code comparing annotation types treats this object as an
        // AdminField.
        AdminField adminField = new AdminField() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return AdminField.class;
            }

            @Override
            public String name() {
                return dto.getName();
            }

            @Override
            public String propertyName() {
                return dto.getPropertyName();
            }

            @Override
            public int order() {
                // The DTO order is passed to NumberUtil.getInteger with 1000 as the second
                // argument, the same value headerField() uses for its own order.
                return NumberUtil.getInteger(dto.getOrder(), 1000);
            }

            @Override
            public String defaultValue() {
                return dto.getDefaultValue();
            }

            @Override
            public HeaderField headerField() {
                // A new HeaderField is created on each call; only grid visibility and order come
                // from the DTO, and the rest is fixed: never sortable, always searchable, no
                // tooltip.
                HeaderField headerField = new HeaderField() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return HeaderField.class;
                    }

                    @Override
                    public boolean showGrid() {
                        // BooleanUtils.toBoolean maps a null header flag to false, so a field with
                        // no setting is left out of the grid.
                        return BooleanUtils.toBoolean(dto.getHeaderField());
                    }

                    @Override
                    public int order() {
                        return NumberUtil.getInteger(dto.getHeaderFieldOrder(), 1000);
                    }

                    @Override
                    public boolean sortable() {
                        return false;
                    }

                    @Override
                    public boolean searchable() {
                        return true;
                    }

                    @Override
                    public String tooltip() {
                        return null;
                    }

                    @Override
                    public boolean useFilterAsString() {
                        return false;
                    }

                    @Override
                    public boolean overridden() {
                        return false;
                    }
                };
                return headerField;
            }

            @Override
            public ViewTab tab() {
                // The tab's type, id, name and order all derive from one TabEnumType; each
                // accessor parses dto.getViewTab() again, which keeps them consistent while the
                // DTO's tab value is unchanged.
                ViewTab tab = new ViewTab() {

                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return ViewTab.class;
                    }

                    @Override
                    public TabEnumType type() {
                        return getTabEnumType(dto);
                    }

                    @Override
                    public String id() {
                        // For a blank or unknown tab name these read from TabEnumType.GENERAL,
                        // never from the raw string.
                        return getTabEnumType(dto).getId();
                    }

                    @Override
                    public String name() {
                        return getTabEnumType(dto).getName();
                    }

                    @Override
                    public String tooltip() {
                        return  null;
                    }

                    @Override
                    public int order() {
                        return getTabEnumType(dto).getOrder();
                    }

                    @Override
                    public boolean overridden() {
                        return false;
                    }
                };
                return tab;
            }

            @Override
            public ViewFieldGroup group() {
                // Only the group type is parsed from the DTO; id, name and order come straight
                // from the override group values, so a group can carry its own label while still
                // having a GroupEnumType.
                ViewFieldGroup group = new ViewFieldGroup() {

                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return ViewFieldGroup.class;
                    }

                    @Override
                    public GroupEnumType type() {
                        GroupEnumType groupEnumType;
                        // valueOf throws NullPointerException for a null name and
                        // IllegalArgumentException for a name that matches no constant; catching
                        // Exception covers both.
                        try {
                            groupEnumType = GroupEnumType.valueOf(dto.getViewGroup());
                        } catch (Exception e) {
                            // Example: a view group of "general" (wrong case) or null ends up as
                            // GENERAL, since valueOf matches constant names exactly.
                            groupEnumType = GroupEnumType.GENERAL;
                        }

                        return groupEnumType;
                    }

                    @Override
                    public String id() {
                        return dto.getOverrideGroupId();
                    }

                    @Override
                    public String name() {
                        return dto.getOverrideGroupName();
                    }

                    @Override
                    public String helpText() {
                        return null;
                    }

                    @Override
                    public String tooltip() {
                        return null;
                    }

                    @Override
                    public int order() {
                        // The override group order is returned as the DTO gives it; unlike the
                        // field and header orders, no fallback value is supplied here.
                        return dto.getOverrideGroupOrder();
                    }

                    public boolean reproduce() {
                        return false;
                    }

                    @Override
                    public boolean overridden() {
                        return false;
                    }
                };
                return group;
            }

            @Override
            public PresentationFieldType fieldType() {
                // Requires dto.getFieldType() to be non-null; a null field type throws
                // NullPointerException here instead of falling back to a default.
                return dto.getFieldType().getPresentationFieldType();
            }

            @Override
            public ReferenceFieldView referenceField() {
                // Custom fields carry no reference settings, so every reference attribute is null
                // or empty and overridden() is false.
                return new ReferenceFieldView() {
                    public Class<? extends Annotation> annotationType() {
                        return ReferenceFieldView.class;
                    }

                    @Override
                    public String foreignKeyClass() {
                        return null;
                    }

                    @Override
                    public String displayProperty() {
                        return null;
                    }

                    @Override
                    public String idProperty() {
                        return null;
                    }

                    @Override
                    public Class<?> idClass() {
                        return null;
                    }

                    @Override
                    public String requiredParameters() {
                        return null;
                    }

                    @Override
                    public AdditionalAttribute[] attributes() {
                        return new AdditionalAttribute[0];
                    }

                    @Override
                    public String serviceEntityClass() {
                        return null;
                    }

                    @Override
                    public String valueProperty() {
                        return null;
                    }

                    @Override
                    public String displayValueProperty() {
                        return null;
                    }

                    @Override
                    public boolean overridden() {
                        return false;
                    }
                };
            }

            @Override
            public Enumeration enumeration() {
                // Enumeration settings are not read from the DTO. enumType and customOptionKey are
                // empty strings, but values() and options() return null rather than empty arrays,
                // so callers reading them must handle null.
                return new Enumeration() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return Enumeration.class;
                    }

                    @Override
                    public String enumType() {
                        return "";
                    }

                    @Override
                    public String customOptionKey() {
                        return "";
                    }

                    @Override
                    public String[] values() {
                        return null;
                    }

                    @Override
                    public AdditionalAttribute[] options() {
                        return null;
                    }

                    @Override
                    public boolean overridden() {
                        return false;
                    }
                };
            }

            @Override
            public boolean horizontal() {
                return false;
            }

            // Layout and access flags are fixed: a custom field is never horizontal, read-only,
            // hidden or translated, whatever the DTO holds.
            @Override
            public boolean readOnly() {
                return false;
            }

            public boolean required() {
                // Same null-to-false rule as the header flag: a DTO without a required value
                // yields an optional field, which also steers createForm() below.
                return BooleanUtils.toBoolean(dto.getRequired());
            }

            public boolean hidden() {
                return false;
            }

            public String placeHolder() {
                // Placeholder, error message, help text, regex and length bounds are passed
                // through from the DTO unchanged, null included.
                return dto.getPlaceHolder();
            }

            @Override
            public String errorMessage() {
                return dto.getErrorMessage();
            }

            public String helpText() {
                return dto.getHelpText();
            }

            public boolean translate() {
                return false;
            }

            @Override
            public MaskingOption masking() {
                // Custom field values are never masked; padding 1 is fixed alongside NO_MASK.
                return new MaskingOption() {
                    public Class<? extends Annotation> annotationType() {
                        return MaskingOption.class;
                    }

                    @Override
                    public MaskingType type() {
                        return MaskingType.NO_MASK;
                    }

                    @Override
                    public int padding() {
                        return 1;
                    }
                };
            }

            // Empty arrays here and in validation(), attributes() and cssClass() mean no derived
            // visibility rules, validation configs, extra attributes or CSS classes.
            @Override
            public DerivedVisibleValue[] derivedVisible() {
                return new DerivedVisibleValue[0];
            }

            public boolean dependentVisible() {
                return false;
            }

            public ValidationConfig[] validation() {
                return new ValidationConfig[0];
            }

            @Override
            public String regexValidation() {
                return dto.getRegexValidation();
            }

            @Override
            public ModifiableType modifiableType() {
                // Same fallback as the tab and group: a null or unknown name becomes ALWAYS, the AdminField
                // default.
                return EnumUtils.getEnum(ModifiableType.class, dto.getModifiableType(), ModifiableType.ALWAYS);
            }

            public AdditionalAttribute[] attributes() {
                return new AdditionalAttribute[0];
            }

            @Override
            public String minLength() {
                return dto.getMinLength();
            }

            @Override
            public String maxLength() {
                return dto.getMaxLength();
            }

            @Override
            public UploadFile uploadFile() {
                // No upload type or limits are supplied: fileType, maxUploadCount and
                // maxUploadSize are null and showTag is false.
                UploadFile uploadFile = new UploadFile() {
                    public Class<? extends Annotation> annotationType() {
                        return UploadFile.class;
                    }

                    @Override
                    public UploadFileType fileType() {
                        return null;
                    }

                    @Override
                    public boolean showTag() {
                        return false;
                    }

                    @Override
                    public String maxUploadCount() {
                        return null;
                    }

                    @Override
                    public String maxUploadSize() {
                        return null;
                    }

                    @Override
                    public boolean overridden() {
                        return false;
                    }
                };
                return  uploadFile;
            }

            @Override
            public String height() {
                return "";
            }

            // Numeric input settings are fixed: no stepper, an empty step value, scale 0 and
            // HALF_UP rounding.
            @Override
            public boolean useStep() {
                return false;
            }

            @Override
            public String stepValue() {
                return "";
            }

            @Override
            public int scale() {
                return 0;
            }

            @Override
            public RoundingMode rounding() {
                return RoundingMode.HALF_UP;
            }

            public String[] cssClass() {
                return new String[0];
            }

            @Override
            public CreateForm createForm() {
                CreateForm form;
                // The two branches differ only in type(); order 1, title "Create", an empty
                // subtitle and required true are the same in both.
                if (useStepForm) {
                    form = new CreateForm() {
                        public Class<? extends Annotation> annotationType() {
                            return CreateForm.class;
                        }
                        @Override
                        public CreateFormType type() {
                            // In the step form the field's own required flag picks its section:
                            // required fields go to REQUIRED, the rest to CUSTOM_FIELD. Example:
                            // getRequired() null gives toBoolean false, so CUSTOM_FIELD.
                            if (BooleanUtils.toBoolean(dto.getRequired())) {
                                return CreateFormType.REQUIRED;
                            } else {
                                return CreateFormType.CUSTOM_FIELD;
                            }

                        }

                        @Override
                        public int order() {
                            return 1;
                        }

                        @Override
                        public String title() {
                            return "Create";
                        }

                        @Override
                        public String subTitle() {
                            return "";
                        }

                        @Override
                        public boolean required() {
                            return true;
                        }

                        @Override
                        public boolean overridden() {
                            return false;
                        }
                    };
                } else {
                    form = new CreateForm() {
                        public Class<? extends Annotation> annotationType() {
                            return CreateForm.class;
                        }
                        @Override
                        public CreateFormType type() {
                            // Without the step form every custom field, required or not, is placed
                            // in the DEFAULT create form.
                            return CreateFormType.DEFAULT;
                        }

                        @Override
                        public int order() {
                            return 1;
                        }

                        @Override
                        public String title() {
                            return "Create";
                        }

                        @Override
                        public String subTitle() {
                            return "";
                        }

                        @Override
                        public boolean required() {
                            return true;
                        }

                        @Override
                        public boolean overridden() {
                            return false;
                        }
                    };
                }

                return form;
            }

            @Override
            public InlineMap inlineMap() {
                // Map settings are inert: both size bounds are 0, no keys are restricted, and all
                // labels and placeholders are null.
                InlineMap map = new InlineMap() {
                    public Class<? extends Annotation> annotationType() {
                        return InlineMap.class;
                    }

                    @Override
                    public int minimumSize() {
                        return 0;
                    }

                    @Override
                    public int maximumSize() {
                        return 0;
                    }

                    @Override
                    public String[] restrictKeys() {
                        return new String[0];
                    }

                    @Override
                    public boolean requiredValue() {
                        return false;
                    }

                    @Override
                    public String nameLabel() {
                        return null;
                    }

                    @Override
                    public String valueLabel() {
                        return null;
                    }

                    @Override
                    public String namePlaceHolder() {
                        return null;
                    }

                    @Override
                    public String valuePlaceHolder() {
                        return null;
                    }

                    @Override
                    public boolean textMode() {
                        return false;
                    }
                };
                return map;
            }

            @Override
            public DateSearchPreset[] dateSearchPreset() {
                // A new array is built on each call, so a caller may change it without affecting
                // later calls; it offers one-day, three-day, one-week and one-month date search
                // presets.
                return new DateSearchPreset[]{
                        DateSearchPreset.DAY_1,
                        DateSearchPreset.DAY_3,
                        DateSearchPreset.WEEK_1,
                        DateSearchPreset.MONTH_1
                };
            }

            @Override
            public boolean supportModifyAll() {
                return false;
            }

            public boolean collapsed() {
                return false;
            }


        };

        // The anonymous class does not override equals or hashCode, so two annotations built from
        // the same DTO compare as different objects.
        return adminField;
    }


    /**
     * Shared by all ViewTab accessors so that type, id, name and order follow one parsing rule. As
     * with the group type, a null or unmatched tab name falls back to GENERAL because the catch
     * takes every exception from valueOf.
     */
    private static TabEnumType getTabEnumType(CustomFieldDTO dto) {
        TabEnumType tabEnumType;

        try {
            tabEnumType = TabEnumType.valueOf(dto.getViewTab());
        } catch (Exception e) {
            tabEnumType = TabEnumType.GENERAL;
        }
        return tabEnumType;
    }
}
