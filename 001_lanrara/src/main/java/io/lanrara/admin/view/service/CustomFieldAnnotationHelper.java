/*
 * Builds an AdminField annotation instance at runtime from a CustomFieldDTO, so that custom fields
 * stored as data can pass through code that reads AdminField values from annotated members.
 * createAdminFieldAnnotation returns an anonymous implementation whose accessors read the captured
 * DTO each time they are called. Nested annotations such as the header, tab, group, reference,
 * enumeration, masking, upload, create form and inline map are also anonymous instances, and most
 * of their values are fixed. Tab and group are parsed from DTO strings by enum valueOf, falling
 * back to GENERAL, and getTabEnumType feeds all four tab accessors. The useStepForm flag is
 * captured when the instance is built and decides which CreateForm variant createForm returns.
 */
package io.lanrara.admin.view.service;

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
import io.lanrara.tenant.management.data.CustomFieldDTO;

import java.lang.annotation.Annotation;
import java.math.RoundingMode;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Holds only a static factory and a private helper, with no instance state, so it can be called
 * from any number of places at once without setup.
 */
public class CustomFieldAnnotationHelper {


    /**
     * The dto is captured by reference and is not copied, so every DTO-backed accessor returns the
     * DTO's value at the time of the call, and later edits to the DTO show through. A null dto is
     * not rejected here: the NullPointerException appears only when an accessor that reads the DTO
     * is called.
     */
    public static AdminField createAdminFieldAnnotation(boolean useStepForm, CustomFieldDTO dto) {
        AdminField adminField = new AdminField() {
            @Override
            public Class<? extends Annotation> annotationType() {
                // Returning AdminField.class lets reflective code that switches on annotationType
                // treat this instance like a declared AdminField. Equality and hashCode remain
                // Object's identity versions, so two instances built from the same DTO are not
                // equal.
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
                // The DTO order goes through NumberUtil.getInteger with 1000 as the second
                // argument, the same constant the header order uses below.
                return NumberUtil.getInteger(dto.getOrder(), 1000);
            }

            @Override
            public String defaultValue() {
                return dto.getDefaultValue();
            }

            @Override
            public HeaderField headerField() {

                // A fresh HeaderField is built on each headerField() call, so callers must not
                // rely on getting the same instance twice.
                HeaderField hf = new HeaderField() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return HeaderField.class;
                    }

                    @Override
                    public boolean showGrid() {
                        // BooleanUtils.toBoolean turns a null flag into false, so a DTO with no
                        // header setting keeps the field out of the grid.
                        return BooleanUtils.toBoolean(dto.getHeaderField());
                    }

                    @Override
                    public int order() {
                        return NumberUtil.getInteger(dto.getHeaderFieldOrder(), 1000);
                    }

                    @Override
                    public boolean sortable() {
                        // Custom-field columns are fixed as not sortable but searchable, whatever
                        // the DTO holds.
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
                return hf;
            }

            @Override
            public ViewTab tab() {

                ViewTab tab = new ViewTab() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return ViewTab.class;
                    }

                    @Override
                    public TabEnumType type() {
                        // Each of type, id, name and order calls getTabEnumType again and
                        // re-parses the DTO string, so the four values agree unless the DTO's tab
                        // changes between calls.
                        return getTabEnumType(dto);
                    }

                    @Override
                    public String id() {
                        return getTabEnumType(dto).getId();
                    }

                    @Override
                    public String name() {
                        return getTabEnumType(dto).getName();
                    }

                    @Override
                    public String tooltip() {
                        return null;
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
                ViewFieldGroup group = new ViewFieldGroup() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return ViewFieldGroup.class;
                    }

                    @Override
                    public GroupEnumType type() {
                        // Enum.valueOf matches the constant name exactly and is case-sensitive. It
                        // throws IllegalArgumentException for an unknown name and
                        // NullPointerException for null, and the catch maps both to GENERAL. For
                        // example, a view group of "general" in lower case lands in GENERAL.
                        GroupEnumType groupEnumType;
                        try {
                            groupEnumType = GroupEnumType.valueOf(dto.getViewGroup());
                        } catch (Exception e) {
                            groupEnumType = GroupEnumType.GENERAL;
                        }

                        return groupEnumType;
                    }

                    @Override
                    public String id() {
                        // Group id and name come from the override fields even when type()
                        // resolves to a real constant, and they may be null when the DTO leaves
                        // them unset.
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
                // The presentation type is reached through the DTO's field type, so the DTO must
                // carry a field type before this accessor is called.
                return dto.getFieldType().getPresentationFieldType();
            }

            @Override
            public ReferenceFieldView referenceField() {
                // Every reference setting is null or an empty array, since a custom field here
                // points to no foreign entity.
                return new ReferenceFieldView() {
                    @Override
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

                return new Enumeration() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return Enumeration.class;
                    }

                    @Override
                    public String enumType() {
                        // The two string settings return empty strings, while values and options
                        // return null. Callers must therefore check the arrays for null and the
                        // strings for emptiness.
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
                // Layout and visibility are fixed: never horizontal, never read-only, never
                // hidden. Only required depends on the DTO.
                return false;
            }

            @Override
            public boolean readOnly() {
                return false;
            }

            @Override
            public boolean required() {
                // A null required flag gives false. The same flag also decides the create-form
                // type at 487 when the step form is in use.
                return BooleanUtils.toBoolean(dto.getRequired());
            }

            @Override
            public boolean hidden() {
                return false;
            }

            @Override
            public String placeHolder() {
                return dto.getPlaceHolder();
            }

            @Override
            public String errorMessage() {
                return dto.getErrorMessage();
            }

            @Override
            public String helpText() {
                return dto.getHelpText();
            }

            public boolean translate() {
                return false;
            }

            @Override
            public MaskingOption masking() {
                // Masking is fixed to NO_MASK, with padding 1.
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

            @Override
            public DerivedVisibleValue[] derivedVisible() {
                // No derived visibility or validation configs are given. Regex validation is the
                // only DTO-driven check.
                return new DerivedVisibleValue[0];
            }

            @Override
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
                // Unlike tab and group, this has no fallback. A DTO value that does not exactly
                // match a ModifiableType constant name, or a null value, makes this accessor
                // throw.
                return ModifiableType.valueOf(dto.getModifiableType());
            }

            public AdditionalAttribute[] attributes() {
                return new AdditionalAttribute[0];
            }

            @Override
            public String minLength() {
                // Min and max lengths are passed on as the DTO's strings, without parsing or a
                // range check.
                return dto.getMinLength();
            }

            @Override
            public String maxLength() {
                return dto.getMaxLength();
            }

            @Override
            public UploadFile uploadFile() {
                // The upload settings are all null or false, so no file type, count or size limit
                // applies to a custom field.
                UploadFile uploadFile = new UploadFile() {
                    @Override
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
                return uploadFile;
            }

            @Override
            public String height() {
                // Numeric input settings are fixed: no step, scale 0, and HALF_UP rounding. For
                // example, a value of 2.5 shown at scale 0 rounds to 3.
                return "";
            }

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
                // The flag comes from the factory argument, not the DTO, so the branch is fixed
                // when the instance is built. Tracing the cases: step form with a required field
                // gives REQUIRED; step form with a field that is not required, or whose flag is
                // null, gives CUSTOM_FIELD; no step form gives DEFAULT whatever the field's
                // required flag is.
                if(useStepForm){
                    form = new CreateForm() {
                        @Override
                        public Class<? extends Annotation> annotationType() {
                            return CreateForm.class;
                        }

                        @Override
                        public CreateFormType type() {
                            // This is evaluated on each type() call, so it follows the DTO's
                            // current required flag rather than the value at creation.
                            if(BooleanUtils.toBoolean(dto.getRequired())){
                                return CreateFormType.REQUIRED;
                            }
                            return CreateFormType.CUSTOM_FIELD;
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

                        // The form-level required() is true in both branches, separate from the
                        // field's own required flag at 326.
                        @Override
                        public boolean required() {
                            return true;
                        }

                        @Override
                        public boolean overridden() {
                            return false;
                        }
                    };
                }else{
                    // In the non-step branch the DTO is not consulted at all. Order, title and
                    // subtitle match the step variant, and only the type differs.
                    form = new CreateForm() {
                        @Override
                        public Class<? extends Annotation> annotationType() {
                            return CreateForm.class;
                        }

                        @Override
                        public CreateFormType type() {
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
                // Zero minimum and maximum sizes, no restricted keys and null labels give an
                // inline map with no limits or captions set.
                InlineMap map = new InlineMap() {
                    @Override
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
                        return new String[]{};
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
                // A new array is built on each call, so a caller that changes it does not affect
                // later callers. It lists four presets, shortest first.
                return new DateSearchPreset[]{DateSearchPreset.DAY_1, DateSearchPreset.DAY_3, DateSearchPreset.WEEK_1, DateSearchPreset.MONTH_1};
            }

            @Override
            public boolean supportModifyAll() {
                // Bulk modification is turned off for custom fields.
                return false;
            }

            public boolean collapsed() {
                return false;
            }
        };
        // The returned object holds no state of its own beyond the captured flag and DTO, so it is
        // cheap to rebuild whenever the DTO changes.
        return adminField;
    }

    /**
     * Shared by all four tab accessors so that they resolve the tab in the same way.
     */
    private static TabEnumType getTabEnumType(CustomFieldDTO dto) {
        TabEnumType tabEnumType;
        try {
            // Enum.valueOf throws for a null or unmatched name, and any exception falls back to
            // GENERAL. For example, a null view tab yields GENERAL's id, name and order.
            tabEnumType = TabEnumType.valueOf(dto.getViewTab());
        } catch (Exception e) {
            tabEnumType = TabEnumType.GENERAL;
        }
        return tabEnumType;
    }
}
