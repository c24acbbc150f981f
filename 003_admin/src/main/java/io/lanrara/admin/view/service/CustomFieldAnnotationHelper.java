/*
 * Builds an AdminField annotation at runtime from a CustomFieldDTO, so a custom field can be
 * passed to code that consumes AdminField values. The result is an anonymous implementation that
 * captures the DTO and reads it on every accessor call, so later changes to the DTO show through.
 * Nested annotations are also anonymous instances, created anew on each call. Members the DTO has
 * no data for return fixed defaults. useStepForm affects only createForm.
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
import io.lanrara.common.presentation.type.UploadFileType;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.DateSearchPreset;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.MaskingType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.tenant.management.data.CustomFieldDTO;

import java.lang.annotation.Annotation;
import java.math.RoundingMode;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.EnumUtils;

public class CustomFieldAnnotationHelper {

	/**
	 * Both parameters are captured by the anonymous classes, so they must stay effectively final;
	 * dto is read lazily and never copied.
	 */
	public static AdminField createAdminFieldAnnotation(boolean useStepForm, final CustomFieldDTO dto){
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
				// 1000 is passed as the second argument to NumberUtil.getInteger, the same value
				// headerField's order uses.
				return NumberUtil.getInteger(dto.getOrder(), 1000);
			}

			@Override
			public String defaultValue() {
				return dto.getDefaultValue();
			}

			@Override
			public HeaderField headerField() {
				HeaderField hf = new HeaderField() {
					@Override
					public Class<? extends Annotation> annotationType() {
						return HeaderField.class;
					}

					@Override
					public boolean showGrid() {
						// BooleanUtils.toBoolean yields false for a null flag, so the field shows
						// in the grid only when the DTO flag is set to true.
						return BooleanUtils.toBoolean(dto.getHeaderField());
					}

					@Override
					public int order() {
						return NumberUtil.getInteger(dto.getHeaderFieldOrder(), 1000);
					}

					// The remaining header settings are fixed for every custom field: not
					// sortable, searchable, no tooltip, no string filtering, not overridden.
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
						TabEnumType tabEnumType;
						// Enum.valueOf throws for a null name and for an unknown one; catching
						// Exception folds both into GENERAL, so viewTab "FOO" gives GENERAL.
						try {
							tabEnumType = TabEnumType.valueOf(dto.getViewTab());
						} catch(Exception e) {
							tabEnumType = TabEnumType.GENERAL;
						}
						return tabEnumType;
					}

					@Override
					public String id() {
						// The tab id, name and order come straight from the DTO's override values;
						// only the type has a fallback.
						return dto.getOverrideTabId();
					}

					@Override
					public String name() {
						return dto.getOverrideTabName();
					}

					public String tooltip() {
						return null;
					}

					@Override
					public int order() {
						return dto.getOverrideTabOrder();
					}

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
						GroupEnumType groupEnumType;
						try {
							// Same fallback as the tab: a null or unknown group name becomes
							// GENERAL.
							groupEnumType = GroupEnumType.valueOf(dto.getViewGroup());
						} catch(Exception e) {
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
						return dto.getOverrideGroupOrder();
					}

					public boolean reproduce() {
						return false;
					}

					public boolean overridden() {
						return false;
					}
				};
				return group;
			}

			@Override
			public PresentationFieldType fieldType() {
				// getFieldType() must not be null, or this call throws a NullPointerException.
				return dto.getFieldType().getPresentationFieldType();
			}

			@Override
			public ReferenceFieldView referenceField() {
				// The DTO supplies no reference data: every string and class member is null and
				// attributes is an empty array.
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
				};
			}

			@Override
			public Enumeration enumeration() {
				// enumType and customOptionKey return empty strings while values and options
				// return null, so callers iterating the arrays must handle null.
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

			// Of these flags only required comes from the DTO; horizontal, readOnly and hidden are
			// always false.
			@Override
			public boolean horizontal() {
				return false;
			}

			@Override
			public boolean readOnly() {
				return false;
			}

			@Override
			public boolean required() {
				// Same conversion as showGrid: a null required flag counts as false.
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
				// Masking is off: NO_MASK is returned along with a padding of 1.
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

			// The array-based rules are empty; field checks carried from the DTO are required,
			// regexValidation, minLength and maxLength.
			@Override
			public DerivedVisibleValue[] derivedVisible() {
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
				// Same fallback as the tab and group: a null or unknown name becomes ALWAYS, the AdminField
				// default.
				return EnumUtils.getEnum(ModifiableType.class, dto.getModifiableType(), ModifiableType.ALWAYS);
			}

			public AdditionalAttribute[] attributes() {
				return new AdditionalAttribute[0];
			}

			@Override
			public String minLength() {
				// Lengths are passed on as the strings the DTO holds; nothing is parsed here.
				return dto.getMinLength();
			}

			@Override
			public String maxLength() {
				return dto.getMaxLength();
			}

			@Override
			public UploadFile uploadFile() {
				// Every upload setting is null or false.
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
				};
				return uploadFile;
			}

			// Fixed display defaults: empty height, no step, scale 0 with HALF_UP rounding.
			@Override
			public String height() {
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
				// In step-form mode the type follows the required flag, for example true gives
				// REQUIRED and false or null gives CUSTOM_FIELD. Otherwise the type is DEFAULT.
				// Both variants share order 1, title "Create", an empty subtitle and required
				// true.
				if (useStepForm){
					form = new CreateForm() {
						@Override
						public Class<? extends Annotation> annotationType() {
							return CreateForm.class;
						}

						@Override
						public CreateFormType type() {
							if (BooleanUtils.toBoolean(dto.getRequired())) {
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
				// Inline map limits are zero, with no restricted keys and null labels.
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
				// Every custom field gets the same four presets, in this order.
				return new DateSearchPreset[]{DateSearchPreset.DAY_1, DateSearchPreset.DAY_3,
					DateSearchPreset.WEEK_1, DateSearchPreset.MONTH_1};
			}
		};
		return adminField;
	}
}
