/*
 * Builds the EntityMetadata that drives admin screens by reading AdminEntity, AdminField,
 * AdminCollectionField and AdminReproduceField annotations through reflection. analyze walks a
 * class's fields and places each one in a tab and field group from getOrCreateTab and
 * getOrCreateFieldGroup. It turns each annotation into a presentation Field through extractField,
 * getField and initializeField, then gathers header columns, validations, create-form steps,
 * custom fields, modify-all fields and import/export properties. Override metadata from
 * annotations and from OverrideMetadataSetting is merged and applied per field and per entity.
 * Results live in one static concurrent map shared by all callers, and collection fields recurse
 * into analyze with a growing depth.
 */
package io.lanrara.admin.view.service;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.configuration.AdminSettingProperties;
import io.lanrara.admin.view.service.analyzer.EntityMetadataAnalyzerExtensionHandler;
import io.lanrara.admin.view.service.analyzer.EntityMetadataAnalyzerExtensionManager;
import io.lanrara.tenant.management.data.CustomFieldDTO;
import io.lanrara.tenant.management.data.CustomOptionValueDTO;
import io.lanrara.tenant.management.service.CustomFieldLoader;
import io.lanrara.tenant.management.service.CustomOptionServiceHelper;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.jpa.domain.template.Hidden;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.jpa.domain.template.presentation.HasActive;
import io.lanrara.common.jpa.domain.template.presentation.HasUser;
import io.lanrara.common.jpa.mongo.template.MongoSoftDelete;
import io.lanrara.common.money.Money;
import io.lanrara.common.presentation.annotation.AdditionalAttribute;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.AdminReproduceField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.DataTransfer;
import io.lanrara.common.presentation.annotation.DerivedVisibleValue;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.InlineMap;
import io.lanrara.common.presentation.annotation.MaskingOption;
import io.lanrara.common.presentation.annotation.MassIndexer;
import io.lanrara.common.presentation.annotation.ModifyAll;
import io.lanrara.common.presentation.annotation.OverrideMetadata;
import io.lanrara.common.presentation.annotation.ReferenceFieldView;
import io.lanrara.common.presentation.annotation.UploadFile;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityCreateStep;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.FieldGroup;
import io.lanrara.common.presentation.component.Tab;
import io.lanrara.common.presentation.component.config.FieldGroupConfig;
import io.lanrara.common.presentation.component.config.TabConfig;
import io.lanrara.common.presentation.component.field.BarChartField;
import io.lanrara.common.presentation.component.field.BlockEditorField;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.DateField;
import io.lanrara.common.presentation.component.field.DateTimeField;
import io.lanrara.common.presentation.component.field.DecimalField;
import io.lanrara.common.presentation.component.field.DerivedField;
import io.lanrara.common.presentation.component.field.EnumerationField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.field.HtmlBarChartField;
import io.lanrara.common.presentation.component.field.HtmlField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.LineChartField;
import io.lanrara.common.presentation.component.field.LongTextField;
import io.lanrara.common.presentation.component.field.MapValue;
import io.lanrara.common.presentation.component.field.MapValueItem;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.NumericField;
import io.lanrara.common.presentation.component.field.PieChartField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.field.StringListField;
import io.lanrara.common.presentation.component.field.SurveyGroupField;
import io.lanrara.common.presentation.component.field.SurveyResultField;
import io.lanrara.common.presentation.component.field.TimeField;
import io.lanrara.common.presentation.component.field.UploadField;
import io.lanrara.common.presentation.component.field.YearMonthField;
import io.lanrara.common.presentation.component.metadata.CreateFormData;
import io.lanrara.common.presentation.component.metadata.DataTransferConfig;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.metadata.EnumerationData;
import io.lanrara.common.presentation.component.metadata.FieldMetadata;
import io.lanrara.common.presentation.component.metadata.HeaderFieldData;
import io.lanrara.common.presentation.component.metadata.OverrideFieldMetadata;
import io.lanrara.common.presentation.component.metadata.ReferenceFieldViewMetadata;
import io.lanrara.common.presentation.component.metadata.UploadFileData;
import io.lanrara.common.presentation.component.validation.ValidationItem;
import io.lanrara.common.presentation.component.validation.service.FormValidationHelper;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.MaskingType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.BytecodeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.type.BooleanType;

import jakarta.persistence.Embedded;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.Nullable;

public class EntityMetadataAnalyzer {

   private final static Logger log = LoggerFactory.getLogger(EntityMetadataAnalyzer.class);
   /**
    * Separator placed between the class name and an override key in cache keys, giving keys such
    * as "com.example.Order::Order.items.0".
    */
   private final static String CACHE_SPLIT_KEY = "::";
   /**
    * Cache of finished metadata keyed by buildEntityCacheKey. It is static and concurrent, so
    * every caller and thread sees the same entries. An entry is written only after a whole
    * analysis succeeds.
    */
   private final static Map<String, EntityMetadata> METADATA = new ConcurrentHashMap<>(1000);
   /**
    * Resolved lazily by getExtensionManager and consulted only from the default branch of
    * initializeField.
    */
   private static EntityMetadataAnalyzerExtensionManager extensionManager;

   /**
    * Fetches the manager from EntityMetadataAnalyzerExtensionManager.getManager on the first call
    * and returns the same instance on later calls.
    */
   public static EntityMetadataAnalyzerExtensionManager getExtensionManager() {
      if (extensionManager == null) {
         extensionManager = EntityMetadataAnalyzerExtensionManager.getManager();
      }
      return extensionManager;
   }

   /**
    * Cached analysis of a top-level entity: no override key, so the cache key is just the class
    * name, and depth 0.
    */
   public static EntityMetadata analyze(final Class clazz) {
      return analyze(clazz, null, true, 0);
   }

   @SneakyThrows
   public static EntityMetadata analyze(final String className) {
      final Class clazz = Class.forName(className);
      return analyze(clazz, null, true, 0);
   }

   /**
    * With cacheable false the cached entry is not read, but the freshly built result is still
    * stored, replacing any earlier entry under the same key.
    */
   public static EntityMetadata analyze(final Class clazz, final boolean cacheable) {
      return analyze(clazz, null, cacheable, 0);
   }

   /**
    * Core analysis. It returns null for a null class, for a class without a directly declared
    * AdminEntity, and for any exception thrown while building. analyzeDepth counts nested
    * collection recursion and limits how deep collections are expanded. overrideKey gives one
    * target class several cache entries.
    */
   public static EntityMetadata analyze(final Class clazz, final String overrideKey, final boolean cacheable, int analyzeDepth) {
      if (clazz == null) {
         return null;
      }
      // For example, Order with no override key gives "com.example.Order", and with key
      // "Customer.orders.0" it gives "com.example.Order::Customer.orders.0".
      final String cacheKey = buildEntityCacheKey(clazz, overrideKey);
      if (cacheable && METADATA.containsKey(cacheKey)) {
         return METADATA.get(cacheKey);
      }

      try {
         // getDeclaredAnnotation ignores annotations inherited from a superclass, so only classes
         // that declare AdminEntity themselves are analysed.
         if (clazz.getDeclaredAnnotation(AdminEntity.class) == null) {
            return null;
         }
         final EntityMetadata metadata = new EntityMetadata();
         clazz.getName();
         metadata.setClassName(clazz.getName());
         final EntityForm entityForm = new EntityForm();
         // Entity 설정 정보를 Annotation을 통해 추출.
         AdminEntity entity = (AdminEntity) clazz.getDeclaredAnnotation(AdminEntity.class);
         // Needs the class name set just above, because the lookup in OverrideMetadataSetting is
         // done by metadata.getClassName(). The result is null when neither the annotation nor the
         // setting has overrides, and it is used per field below and for the whole entity near the
         // end.
         final OverrideFieldMetadata overrideFieldMetadataConfig = getOverrideFieldMetadata(metadata, entity);

         final MassIndexer indexer = entity.massIndexer();
         final String customFieldProperty = entity.customField().value();
         final String customFieldParentId = entity.customField().parentId();
         final boolean simpleCustomField = entity.customField().simpleAttribute();

         // Both history flags may be switched on by the interfaces the class implements, not only
         // by the annotation.
         setActiveHistory(clazz, metadata, entity);
         setHiddenHistory(clazz, metadata, entity);

         // Entity-level switches are copied onto the metadata before any field is read.
         metadata.withSupportDeleteAll(entity.supportDeleteAll()).withMainActionTypes(entity.overrideMainActions())
                  .withCustomField(customFieldProperty, customFieldParentId, simpleCustomField)
                  .withEntityFormActionTypes(entity.overrideEntityFormActions()).withMassIndexer(indexer.indexer())
                  .withMassIndexEntityClassName(indexer.entityClassName())
                  .withRevisionHistory(entity.revisionHistory());

         entityForm.withTitle(entity.name()).withHeaderProperty(entity.headerProperty())
                  .withAttributes(getAttributes(entity.attributes()));
         metadata.setDataTransferConfig(getDataTransferConfig(entity.dataTransfer()));

         // Create-form steps keyed by step title. extractField fills it through
         // setEntityCreateStep. If it is still empty when custom fields are loaded, the form has
         // no steps.
         Map<String, EntityCreateStep> entityCreateSteps = new HashMap<>();
         // The branches are exclusive in this order. A field that carries both AdminField and
         // Embedded is handled only as a plain AdminField.
         for (java.lang.reflect.Field declaredField : BytecodeUtil.getAllFields(clazz, false)) {
            if (declaredField.isAnnotationPresent(AdminField.class)) {
               final AdminField config = declaredField.getDeclaredAnnotation(AdminField.class);
               final FieldMetadata overrideMetadata = getOverrideFieldMetadata(overrideFieldMetadataConfig, declaredField.getName());
               // extractField returns the already registered field when this property name is in
               // the form, so the first declaration of a name wins.
               extractField(clazz, metadata, entityForm, entityCreateSteps, config, declaredField.getName(), false, overrideMetadata);
            } else if (declaredField.isAnnotationPresent(Embedded.class)) {
               Class<?> embeddedClass = declaredField.getType();
               // Inside an embedded type, overrides are looked up by the dotted path, but the
               // field is registered under the inner name alone. For example, field "address"
               // holding "city" looks up the override "address.city" and registers "city".
               for (java.lang.reflect.Field embeddedField : BytecodeUtil.getAllFields(embeddedClass, false)) {
                  final AdminField config = embeddedField.getDeclaredAnnotation(AdminField.class);
                  if (config != null) {
                     final FieldMetadata overrideMetadata = getOverrideFieldMetadata(overrideFieldMetadataConfig, declaredField.getName() + "." + embeddedField.getName());
                     extractField(clazz, metadata, entityForm, entityCreateSteps, config, embeddedField.getName(), false, overrideMetadata);
                  }
               }
            } else if (declaredField.isAnnotationPresent(AdminCollectionField.class)) {
               final AdminCollectionField config = declaredField.getDeclaredAnnotation(AdminCollectionField.class);
               // Limit 설정된 depth 이상의 EntityMetadata 정보 분석하지 않음.
               int metadataAnalyzeRestrictDepth = config.metadataAnalyzeRestrictDepth();
               // Values below 1 are raised to 1, so by default only the top-level entity (depth 0)
               // shows its collections. With a limit of 2, depths 0 and 1 expand the collection
               // and depth 2 skips it.
               if (metadataAnalyzeRestrictDepth < 1) {
                  metadataAnalyzeRestrictDepth = 1;
               }
               if (analyzeDepth < metadataAnalyzeRestrictDepth) {
                  // Collection fields take their tab and group from the annotation only; no
                  // override metadata is consulted here.
                  Tab tab = getOrCreateTab(entityForm, config.tab(), null);
                  FieldGroup fieldGroup = getOrCreateFieldGroup(tab, config.group(), null);
                  CollectionField<CollectionField> collectionField = new CollectionField();
                  // A presentation merged into an entity's metadata names that entity as the owner.
                  collectionField.setMappedBy(StringUtils.isNotEmpty(config.mappedBy()) ? Class.forName(config.mappedBy()) : clazz);
                  collectionField.setOperationType(config.operationType());
                  collectionField.setViewType(config.viewType());
                  // An unknown class name makes Class.forName throw, which reaches the outer catch
                  // and makes the whole analysis return null.
                  collectionField.setTargetEntity(Class.forName(config.targetEntity()));
                  // When an xref entity is named it becomes the class whose metadata supplies the
                  // columns; otherwise the target entity itself is used.
                  collectionField.setEntityClass(
                           StringUtils.isNotEmpty(config.xrefTargetEntity()) ? Class.forName(config.xrefTargetEntity()) : collectionField.getTargetEntity());
                  collectionField.setType(PresentationFieldType.COLLECTION);
                  collectionField.setAttributes(getAttributes(config.attributes()));
                  collectionField.setHelpText(config.helpText());
                  collectionField.setOrder(config.order());
                  collectionField.setPropertyName(declaredField.getName());
                  collectionField.setName(config.name());
                  collectionField.setDataTransferConfig(getDataTransferConfig(config.exportable()));
                  collectionField.setAddType(config.addType());
                  // The override key holds the owner's simple name, the property and the depth,
                  // for example "Order.items.0". This gives each collection its own cache entry
                  // for the target class. That matters because setOverrideFieldMetadata below writes
                  // this collection's override metadata onto the analysed target.
                  String collectionFieldOverrideKey = clazz.getSimpleName() + "." + declaredField.getName() + "." + analyzeDepth;
                  // The recursion runs one level deeper. It returns null when the collection class
                  // has no AdminEntity, in which case columns are built from the AdminField
                  // entries inlined in the collection annotation.
                  EntityMetadata collectionMetadata = analyze(collectionField.getEntityClass(), collectionFieldOverrideKey, true, analyzeDepth + 1);
                  if (collectionMetadata == null) {
                     if (config.fields() != null) {
                        for (AdminField adminField : config.fields()) {
                           // Each inline AdminField becomes a field exactly as a normal property
                           // would, but only those whose header setting has showGrid become
                           // columns.
                           io.lanrara.common.presentation.component.field.Field<?, ?> field = getField(clazz.getName(), adminField, adminField.propertyName(),
                                    adminField.fieldType(), null);
                           if (field != null) {
                              HeaderField headerField = getHeaderField(adminField, field);
                              if (headerField != null) {
                                 io.lanrara.common.presentation.component.field.Field columnField = headerField.getField();
                                 // The column's property is taken from the annotation, because
                                 // these inline fields have no Java field to name them.
                                 if (StringUtils.isNotBlank(adminField.propertyName())) {
                                    columnField.setPropertyName(adminField.propertyName());
                                 }
                                 collectionField.addHeaderField(headerField);
                              }
                           }
                        }
                     }
                  } else {
                     // Collection-specific overrides are written onto the metadata object held in
                     // the cache under this collection's own key. createOverrideFieldMetadata
                     // yields null when the annotation lists no overrides.
                     final OverrideFieldMetadata collectionOverrideMetadata = createOverrideFieldMetadata(config.overrideFieldMetadata());
                     collectionMetadata.setOverrideFieldMetadata(collectionOverrideMetadata, isFixSearchDate());
                     List<HeaderField> headerFields = collectionMetadata.getHeaderFields();
                     // Filtering keeps the target's header order, not the order of the names
                     // listed. For example, listing {"price", "name"} against target columns name,
                     // price gives name, price. Names that match no column are ignored.
                     if (ArrayUtils.isNotEmpty(config.headerFields())) {
                        List<HeaderField> list = new ArrayList<>();
                        final List<String> fieldList = Arrays.asList(config.headerFields());
                        for (HeaderField headerField : headerFields) {
                           if (fieldList.contains(headerField.getPropertyName())) {
                              list.add(headerField);
                           }
                        }
                        collectionField.setHeaderFields(list);
                     } else {
                        // A new list is used so that adding columns to this collection field does
                        // not change the target metadata's own header list.
                        collectionField.setHeaderFields(new ArrayList<>(headerFields));
                     }
                  }
                  // 연결된 엔티티에 헤더필드가 없으면 화면에 표시하지 않음.
                  if (CollectionUtils.isNotEmpty(collectionField.getHeaderFields())) {
                     // A collection marked not searchable loses its search fields and its filter,
                     // but its columns stay.
                     if (!config.searchable()) {
                        collectionField.setSearchFields(new ArrayList<>());
                        collectionField.setFilterEnabled(false);
                     }
                     fieldGroup.addField(collectionField);
                  }
               }
            } else if (declaredField.isAnnotationPresent(AdminReproduceField.class)) {
               final AdminReproduceField config = declaredField.getDeclaredAnnotation(AdminReproduceField.class);
               final String targetClass = config.targetClass();
               // The target entity is analysed with caching. A target without AdminEntity yields
               // null, and then nothing is added for this field.
               final EntityMetadata targetMetadata = analyze(Class.forName(targetClass));
               if (targetMetadata != null) {
                  final String[] excludes = config.excludes();
                  EntityForm targetForm = targetMetadata.getEntityForm();
                  targetForm.getFields();
                  Tab tab = getOrCreateTab(entityForm, config.tab(), null);
                  // The group is flagged for reproduced fields. It is shared with any other field
                  // that names the same tab and group.
                  FieldGroup fieldGroup = getOrCreateFieldGroup(tab, config.group(), null).withEnableReproduce(true);
                  for (Map.Entry<String, Field<?, ?>> entry : targetForm.getFields().entrySet()) {
                     // Each target field is cloned and renamed with a "__1" suffix. For example,
                     // "phone" becomes "phone__1" with origin "phone" and priority 1. Excludes are
                     // matched against the target's property name before the suffix is added.
                     final Field<?, ?> field = entry.getValue().clone();
                     if (!ArrayUtils.contains(excludes, field.getPropertyName())) {
                        field.setReproduced(true);
                        field.setOriginPropertyName(field.getPropertyName());
                        field.setReproducedPriority(1);
                        field.setPropertyName(field.getPropertyName() + "__1");
                        fieldGroup.addField(field);
                     }
                  }
               }
            }
         }

         // CustomField 설정시 EntityForm 내 추가 필드
         if (StringUtil.isNotEmpty(entity.customField().value(), entity.customField().parentId())) {
            // True when at least one AdminField declared a create-form step. The generated
            // annotations for custom fields are then built for the step form as well.
            final boolean useStepForm = entityCreateSteps.size() > 0;
            // 커스텀 필드 로딩 로직
            final List<CustomFieldDTO> customFields = CustomFieldLoader.getCustomFields(clazz.getName());
            if (CollectionUtils.isNotEmpty(customFields)) {
               for (CustomFieldDTO dto : customFields) {
                  // Custom properties carry the "CUSTOM_FIELD||" prefix; for example, "color"
                  // becomes "CUSTOM_FIELD||color". Because the prefix is already present,
                  // extractField does not add it a second time.
                  final String propertyName = "CUSTOM_FIELD||" + dto.getPropertyName();
                  final AdminField adminField = CustomFieldAnnotationHelper.createAdminFieldAnnotation(useStepForm, dto);
                  // Only custom fields shown in the grid are recorded as header names, but every
                  // custom field is recorded as a property name.
                  if (adminField.headerField().showGrid()) {
                     metadata.addCustomFieldHeaderName(propertyName);
                  }
                  metadata.addCustomFieldPropertyName(propertyName);
                  FieldMetadata overrideMetadata = getOverrideFieldMetadata(overrideFieldMetadataConfig, propertyName);
                  extractField(clazz, metadata, entityForm, entityCreateSteps, adminField, propertyName, true, overrideMetadata);
               }
            }
         }

         // Called once every field, collection, reproduced field and custom field has been placed
         // in the form.
         entityForm.analyseTabs();
         entityForm.setReadOnly(entity.readOnly());

         // Modify-all fields come from one of three sources, in this order of precedence: listed
         // property names looked up in the form, explicit AdminField declarations, or every form
         // field that supports modify-all. Exclusions apply to whichever source was used.
         final ModifyAll modifyAll = entity.modifyAll();
         if (modifyAll.support()) {
            final List<Field<?, ?>> modifyFields = new ArrayList<>();
            if (ArrayUtils.isNotEmpty(modifyAll.propertyNames())) {
               for (String propertyName : modifyAll.propertyNames()) {
                  // Listed names that are not in the form are skipped without error, and each
                  // field is cloned before it is kept.
                  if (entityForm.getFields().containsKey(propertyName)) {
                     io.lanrara.common.presentation.component.field.Field<?, ?> field = entityForm.getFields().get(propertyName);
                     if (field.isSupportModifyAll()) {
                        modifyFields.add(field.clone());
                     }
                  }
               }
            } else if (ArrayUtils.isNotEmpty(modifyAll.fields())) {
               for (AdminField adminField : modifyAll.fields()) {
                  if (StringUtils.isNotEmpty(adminField.propertyName())) {
                     // Explicit modify-all fields are built with the class name plus ".modifyAll"
                     // as their entity name, and are not added to the form.
                     io.lanrara.common.presentation.component.field.Field<?, ?> modifyField = getField(clazz.getName() + ".modifyAll", adminField,
                              adminField.propertyName(), adminField.fieldType(), null);
                     if (modifyField.isSupportModifyAll()) {
                        modifyFields.add(modifyField);
                     }
                  }
               }
            } else {
               for (io.lanrara.common.presentation.component.field.Field<?, ?> field : entityForm.getFields().values()) {
                  if (field.isSupportModifyAll()) {
                     modifyFields.add(field.clone());
                  }
               }
            }
            // The iterator's remove is needed to drop entries while looping over the same list.
            if (CollectionUtils.isNotEmpty(modifyFields) && ArrayUtils.isNotEmpty(modifyAll.excludePropertyNames())) {
               Iterator<Field<?, ?>> iterator = modifyFields.iterator();
               while (iterator.hasNext()) {
                  io.lanrara.common.presentation.component.field.Field<?, ?> field = iterator.next();
                  if (ArrayUtils.contains(modifyAll.excludePropertyNames(), field.getPropertyName())) {
                     iterator.remove();
                  }
               }
            }
            // Modify-all support is recorded only when at least one field survives. If the list
            // ends up empty, the metadata keeps its default.
            if (CollectionUtils.isNotEmpty(modifyFields)) {
               metadata.setModifyAllFields(modifyFields);
               metadata.setSupportModifyAll(modifyAll.support());
            }
         }

         metadata.setServiceId(entity.serviceId());
         metadata.setSupportComment(entity.supportComment());
         metadata.setClassName(clazz.getName());
         // The create steps gathered during field extraction are handed over together with the
         // form.
         metadata.setEntityForm(entityForm, entityCreateSteps);
         metadata.sortHeaderFields();
         metadata.setCacheKey(cacheKey);

         // Export and import lists are built only now, because getDataTransferFields reads the
         // finished form's tabs. They are also built before entity-level overrides are applied
         // below.
         if (metadata.isEnableExport()) {
            DataTransferProperties properties = getDataTransferFields(metadata, true);
            metadata.setExportableFields(properties);
         }
         if (metadata.isEnableImport()) {
            DataTransferProperties properties = getDataTransferFields(metadata, false);
            metadata.setImportableFields(properties);
         }

         // Entity-level overrides are applied last, after the form, header sort and transfer lists
         // are in place.
         if (overrideFieldMetadataConfig != null) {
            metadata.setOverrideFieldMetadata(overrideFieldMetadataConfig, isFixSearchDate());
         }
         // For entities with a user, the gridUserField setting "loginName" shows the loginName
         // field and hides userName. Any other setting leaves both as they were built.
         if (HasUser.class.isAssignableFrom(clazz) && StringUtils.equals(AdminSetting.getSettingProperties().getGridUserField(), "loginName")) {
            metadata.getEntityForm().setHidden("loginName", false);
            metadata.getEntityForm().setHidden("userName", true);
         }
         // Stored even when cacheable was false, so a forced rebuild replaces the cached entry.
         METADATA.put(cacheKey, metadata);

         return metadata;
      } catch (Exception e) {
         // Any failure, including an unknown class in a collection or reproduce annotation, is
         // printed and the method returns null without caching anything.
         e.printStackTrace();
      }
      return null;
   }

   /**
    * True when the admin filter date format is DATE. DateTime header filters are then rendered as
    * date fields, and the flag is passed on when overrides are applied.
    */
   private static boolean isFixSearchDate() {
      return AdminSetting.getSettingProperties().getFilterDateFormat().equals(AdminSettingProperties.FilterDateFormatType.DATE);
   }

   /**
    * A configured field list from the DataTransfer annotation wins. Otherwise properties are
    * derived from the form in tab, group and field order, keeping only fields flagged exportable
    * (for export) or importable (for import).
    */
   private static DataTransferProperties getDataTransferFields(final EntityMetadata metadata, final boolean export) {
      DataTransferProperties properties = null;
      DataTransferConfig dataTransferConfig = metadata.getDataTransferConfig();
      if (export) {
         if (MapUtils.isNotEmpty(dataTransferConfig.getExportableFields())) {
            properties = setTransferProperties(metadata, dataTransferConfig.getExportableFields());
         }
      } else {
         if (MapUtils.isNotEmpty(dataTransferConfig.getImportableFields())) {
            properties = setTransferProperties(metadata, dataTransferConfig.getImportableFields());
         }
      }
      if (properties == null) {
         properties = new DataTransferProperties();
         for (Tab tab : metadata.getEntityForm().getTabs()) {
            for (FieldGroup fieldGroup : tab.getFieldGroups()) {
               for (Field field : fieldGroup.getFields()) {
                  // The derived property takes the field's property name, display name and help
                  // text.
                  DataTransferProperty property = new DataTransferProperty(field.getPropertyName(), field.getName(), field.getHelpText());
                  if (export) {
                     if (field.isExportable()) {
                        properties.addConfigProperty(property);
                     }
                  } else {
                     if (field.isImportable()) {
                        properties.addConfigProperty(property);
                     }
                  }
               }
            }
         }
      }

      return properties;
   }

   /**
    * Keys prefixed "FIELD_" are resolved against the form and become config properties carrying
    * the field's name and group id; other keys become extra properties. Order counts only entries
    * actually added. For example, keys FIELD_title, FIELD_missing and "Memo" give title order 1,
    * skip missing, and give Memo order 2.
    */
   private static DataTransferProperties setTransferProperties(final EntityMetadata metadata, final LinkedHashMap<String, String> fields) {
      DataTransferProperties properties = new DataTransferProperties();
      int order = 0;
      for (String key : fields.keySet()) {
         // FIELD_ 가 선두에 붙어있는 경우 실제 프로퍼티명이 key 에 있는 경우임.
         if (key.startsWith("FIELD_")) {
            String propertyName = StringUtils.substringAfter(key, "FIELD_");
            Field field = (Field) metadata.getEntityForm().getFields().get(propertyName);
            // A property name that is not a field in the form is dropped silently.
            if (field != null) {
               DataTransferProperty property = new DataTransferProperty(propertyName, field.getName());
               properties.addConfigProperty(property.withOrder(++order).withFieldGroupId(field.getFieldGroupId()));
            }
         } else {
            DataTransferProperty property = new DataTransferProperty(key, fields.get(key));
            properties.addExtraProperty(property.withOrder(++order));
         }
      }
      return properties;
   }

   /**
    * Returns the override for one property, or null when there is no override config or no entry
    * for that name.
    */
   private static FieldMetadata getOverrideFieldMetadata(final OverrideFieldMetadata metadata, final String propertyName) {
      if (metadata != null && metadata.hasOverrideData(propertyName)) {
         return metadata.getData().get(propertyName);
      }
      return null;
   }

   /**
    * Merges the entity's annotation overrides with the overrides configured for this class name in
    * OverrideMetadataSetting.
    */
   private static OverrideFieldMetadata getOverrideFieldMetadata(final EntityMetadata metadata, final AdminEntity entity) {
      final String targetEntityClassName = metadata.getClassName();
      OverrideFieldMetadata annotationOverrideMetadata = createOverrideFieldMetadata(entity.overrideFieldMetadata());
      final OverrideMetadataSetting setting = OverrideMetadataSetting.getSetting();
      OverrideFieldMetadata yamlOverrideMetadata = null;
      if (setting.contains(targetEntityClassName)) {
         yamlOverrideMetadata = setting.getOverrideFieldMetadata(targetEntityClassName);
      }

      return getMergedOverrideFieldMetadata(annotationOverrideMetadata, yamlOverrideMetadata);
   }

   /**
    * Turns override annotations into FieldMetadata, one per annotation. Sentinel values mean
    * "leave as is": BooleanType.NULL, order 0, NOT_AVAILABLE, ModifiableType.NONE,
    * MaskingType.NOT_SET and exclude false. Nested sections are copied only when their overridden
    * flag is set. An empty or null array yields null.
    */
   private static OverrideFieldMetadata createOverrideFieldMetadata(final OverrideMetadata[] overrides) {
      if (ArrayUtils.isEmpty(overrides)) {
         return null;
      }

      OverrideFieldMetadata overrideFieldMetadata = new OverrideFieldMetadata();
      for (OverrideMetadata overrideMetadata : overrides) {
         FieldMetadata fieldMetadata = new FieldMetadata().withPropertyName(overrideMetadata.propertyName()).withName(overrideMetadata.name())
                  .withHelpText(overrideMetadata.helpText()).withRemoveHelpText(overrideMetadata.removeHelpText());
         if (!overrideMetadata.readOnly().equals(BooleanType.NULL)) {
            fieldMetadata.setReadOnly(overrideMetadata.readOnly().getValue());
         }
         if (!overrideMetadata.required().equals(BooleanType.NULL)) {
            fieldMetadata.setRequired(overrideMetadata.required().getValue());
         }
         if (!overrideMetadata.hidden().equals(BooleanType.NULL)) {
            fieldMetadata.setHidden(overrideMetadata.hidden().getValue());
         }
         if (!overrideMetadata.supportModifyAll().equals(BooleanType.NULL)) {
            fieldMetadata.setSupportModifyAll(overrideMetadata.supportModifyAll().getValue());
         }
         // Order 0 counts as unset, so an override cannot change a field's order to 0.
         if (overrideMetadata.order() != 0) {
            fieldMetadata.setOrder(overrideMetadata.order());
         }
         if (!overrideMetadata.fieldType().equals(PresentationFieldType.NOT_AVAILABLE)) {
            fieldMetadata.setFieldType(overrideMetadata.fieldType());
         }
         if (!overrideMetadata.modifiableType().equals(ModifiableType.NONE)) {
            fieldMetadata.setModifiableType(overrideMetadata.modifiableType());
         }
         if (overrideMetadata.exclude()) {
            fieldMetadata.setExclude(true);
         }
         // Padding is copied only together with a masking type that is actually set.
         if (overrideMetadata.masking() != null && overrideMetadata.masking().type() != null && !overrideMetadata.masking().type()
                  .equals(MaskingType.NOT_SET)) {
            fieldMetadata.setMaskingType(overrideMetadata.masking().type());
            fieldMetadata.setMaskingPadding(overrideMetadata.masking().padding());
         }
         if (overrideMetadata.enumeration().overridden()) {
            final Enumeration enumeration = overrideMetadata.enumeration();
            // Later steps replace earlier ones. A custom option key loads tenant options, and
            // explicit options, when given, replace those loaded options.
            EnumerationData enumerationData = fieldMetadata.getEnumeration();
            if (StringUtils.isNotBlank(enumeration.enumType())) {
               enumerationData.setEnumType(enumeration.enumType());
            }
            if (StringUtils.isNotBlank(enumeration.customOptionKey())) {
               enumerationData.setCustomOptionKey(enumeration.customOptionKey());
               final LinkedHashMap<String, String> options = getCustomOptionValues(enumeration.customOptionKey());
               enumerationData.setOptions(options);
            }
            if (ArrayUtils.isNotEmpty(enumeration.values())) {
               enumerationData.setValues(enumeration.values());
            }
            if (ArrayUtils.isNotEmpty(enumeration.options())) {
               LinkedHashMap<String, String> options = getSingleAttributes(enumeration.options());
               enumerationData.setOptions(options);
            }
            fieldMetadata.setEnumeration(enumerationData);
         }
         // Nested create-form, header, reference, upload, tab and group sections are copied only
         // when the annotation marks them as overridden; otherwise the FieldMetadata leaves them
         // unset.
         if (overrideMetadata.createForm().overridden()) {
            CreateFormData createFormData = new CreateFormData().withOrder(overrideMetadata.createForm().order())
                     .withTitle(overrideMetadata.createForm().title()).withRequired(overrideMetadata.createForm().required())
                     .withSubTitle(overrideMetadata.createForm().subTitle()).withType(overrideMetadata.createForm().type());
            fieldMetadata.setCreateForm(createFormData);
         }
         if (overrideMetadata.headerField().overridden()) {
            HeaderFieldData headerFieldData = new HeaderFieldData().withOrder(overrideMetadata.headerField().order())
                     .withShowGrid(overrideMetadata.headerField().showGrid()).withTooltip(overrideMetadata.headerField().tooltip())
                     .withSearchable(overrideMetadata.headerField().searchable()).withSortable(overrideMetadata.headerField().sortable())
                     .withUseFilterAsString(overrideMetadata.headerField().useFilterAsString());
            fieldMetadata.setHeaderField(headerFieldData);
         }
         if (overrideMetadata.referenceField().overridden()) {
            ReferenceFieldView view = overrideMetadata.referenceField();
            // The reference view carries every annotation value, defaults included;
            // initializeField later compares them with the annotation defaults to decide which
            // ones replace the field's own settings.
            final ReferenceFieldViewMetadata referenceFieldView = new ReferenceFieldViewMetadata().withForeignKeyClass(view.foreignKeyClass())
                     .withDisplayProperty(view.displayProperty()).withIdProperty(view.idProperty()).withIdClass(view.idClass())
                     .withRequiredParameters(view.requiredParameters()).withAttributes(getAttributes(view.attributes()))
                     .withServiceEntityClass(view.serviceEntityClass()).withValueProperty(view.valueProperty())
                     .withDisplayValueProperty(view.displayValueProperty());
            fieldMetadata.setReferenceFieldView(referenceFieldView);
         }
         if (overrideMetadata.uploadFile().overridden()) {
            final UploadFile uploadFile = overrideMetadata.uploadFile();
            final UploadFileData fileData = new UploadFileData().withFileType(uploadFile.fileType()).withMaxUploadCount(uploadFile.maxUploadCount())
                     .withMaxUploadSize(uploadFile.maxUploadSize()).withShowTag(uploadFile.showTag());
            fieldMetadata.setUploadFile(fileData);
         }
         if (overrideMetadata.tab().overridden()) {
            final ViewTab tab = overrideMetadata.tab();
            final TabConfig tabConfig = new TabConfig().withId(tab.id()).withName(tab.name()).withOrder(tab.order()).withTooltip(tab.tooltip())
                     .withType(tab.type());
            fieldMetadata.setTab(tabConfig);
         }
         if (overrideMetadata.group().overridden()) {
            final ViewFieldGroup group = overrideMetadata.group();
            final FieldGroupConfig groupConfig = new FieldGroupConfig().withId(group.id()).withName(group.name()).withOrder(group.order())
                     .withTooltip(group.tooltip()).withHelpText(group.helpText()).withType(group.type());
            fieldMetadata.setGroup(groupConfig);
         }

         overrideFieldMetadata.add(fieldMetadata);
      }

      return overrideFieldMetadata;
   }

   /**
    * Options for the tenant of the current web request, keyed by alias and mapped to display name,
    * in the order the service returns them. A repeated alias keeps its first position and takes
    * the last name.
    */
   private static LinkedHashMap<String, String> getCustomOptionValues(final String customOptionKey) {
      final String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
      LinkedHashMap<String, String> options = new LinkedHashMap<>();
      for (CustomOptionValueDTO value : CustomOptionServiceHelper.getCustomOptionValues(tenantAlias, customOptionKey)) {
         options.put(value.getAlias(), value.getName());
      }
      return options;
   }

   /**
    * The history flag is forced on for SoftDelete, MongoSoftDelete and HasActive types. A true
    * annotation value is always kept.
    */
   private static void setActiveHistory(final Class clazz, final EntityMetadata metadata, final AdminEntity entity) {
      boolean activeHistory = entity.activeHistory();
      if (!activeHistory && (
               SoftDelete.class.isAssignableFrom(clazz)
               || MongoSoftDelete.class.isAssignableFrom(clazz)
               || HasActive.class.isAssignableFrom(clazz)
      )
      ) {
         activeHistory = true;
      }
      metadata.withActiveHistory(activeHistory);
   }

   /**
    * Same rule as setActiveHistory, but only the Hidden interface forces the flag on.
    */
   private static void setHiddenHistory(final Class clazz, final EntityMetadata metadata, final AdminEntity entity) {
      boolean hiddenHistory = entity.hiddenHistory();
      if (!hiddenHistory && Hidden.class.isAssignableFrom(clazz)) {
         hiddenHistory = true;
      }
      metadata.withHiddenHistory(hiddenHistory);
   }

   /**
    * Builds one field and registers it in the form, its group, the header list, validations,
    * derived views and create steps. It returns the form's existing field instead when this name
    * is already registered. The check uses the name passed in, before any prefix or annotation
    * rename.
    */
   public static Field<?, ?> extractField(final Class clazz, final EntityMetadata metadata,
                                          final EntityForm entityForm, final Map<String, EntityCreateStep> entityCreateSteps,
                                          final AdminField config, String propertyName, boolean customField,
                                          final FieldMetadata overrideMetadata) {
      if (entityForm.getFields().containsKey(propertyName)) {
         return entityForm.getFields().get(propertyName);
      }
      Tab tab = getOrCreateTab(entityForm, config.tab(), overrideMetadata);
      FieldGroup fieldGroup = getOrCreateFieldGroup(tab, config.group(), overrideMetadata);
      // An override field type other than NOT_AVAILABLE takes precedence over the annotation's
      // type.
      PresentationFieldType fieldType = getOverriddenFieldType(overrideMetadata);
      if (fieldType == null) {
         fieldType = config.fieldType();
      }

      boolean shouldRemoveDuplicated = false;
      // A field already in the chosen group with the same property and type is removed first, so
      // the group never holds both.
      for (Field field : CollectionUtils.emptyIfNull(fieldGroup.getFields())) {
         if (field.getPropertyName().equals(propertyName) && field.getType().equals(fieldType)) {
            shouldRemoveDuplicated = true;
         }
      }
      if (shouldRemoveDuplicated) {
         fieldGroup.removeFields(propertyName);
      }
      Field<?, ?> field = getField(clazz.getName(), config, propertyName, fieldType, overrideMetadata);
      // The group id is kept on the field; setTransferProperties later copies it into export and
      // import properties.
      field.setFieldGroupId(fieldGroup.getId());
      // Custom fields get the prefix once and are recorded on the metadata; names that already
      // carry it are left as they are.
      if (customField && !StringUtils.startsWith(propertyName, "CUSTOM_FIELD||")) {
         propertyName = "CUSTOM_FIELD||" + propertyName;
         metadata.addCustomFieldPropertyName(propertyName);
      }
      // For non-custom fields a non-empty annotation propertyName replaces the Java field name.
      // For example, field "addr" with propertyName "address.line1" is registered as
      // "address.line1".
      propertyName = !customField && !StringUtils.isEmpty(config.propertyName()) ? config.propertyName() : propertyName;
      field.setPropertyName(propertyName);
      field.setCustomField(customField);
      fieldGroup.addField(field);
      HeaderField headerField = getHeaderField(config, field);
      if (headerField != null) {
         metadata.addHeaderField(headerField);
      }

      // Validations are keyed by the final property name, after any prefix or rename.
      List<ValidationItem> validationItems = FormValidationHelper.initializeValidationItem(field, config);
      for (ValidationItem validationItem : CollectionUtils.emptyIfNull(validationItems)) {
         entityForm.addValidation(field.getPropertyName(), validationItem);
      }
      if (field instanceof DerivedField && ((DerivedField) field).hasDerivedViews()) {
         entityForm.addDerivedViews(((DerivedField) field).getDerivedViews());
      }
      // A create step is recorded only for modifiable types that include the create form, and it
      // uses the field's order within that step.
      if (config.modifiableType().isCreateForm()) {
         setEntityCreateStep(entityCreateSteps, field.getPropertyName(), field.getOrder(), config.createForm());
      }
      // The modify-all flag is taken from the annotation after every other step, so it is the
      // value the modify-all logic in analyze reads.
      field.setSupportModifyAll(config.supportModifyAll());

      return field;
   }

   /**
    * Merge rules: with no YAML overrides the annotation result is returned as is, which may be
    * null. With no annotation overrides a clone of the YAML result is returned. With both, the
    * YAML result is merged with the annotation result and the merged value is cloned.
    */
   private static OverrideFieldMetadata getMergedOverrideFieldMetadata(final OverrideFieldMetadata annotationOverrideMetadata,
                                                                       final OverrideFieldMetadata yamlOverrideMetadata) {
      if (yamlOverrideMetadata == null || yamlOverrideMetadata.isEmpty()) {
         return annotationOverrideMetadata;
      }

      if (annotationOverrideMetadata == null || annotationOverrideMetadata.isEmpty()) {
         return yamlOverrideMetadata.clone();
      }

      return yamlOverrideMetadata.merge(annotationOverrideMetadata).clone();
   }

   /**
    * Yields the override's field type, or null when there is no override or its type is null or
    * NOT_AVAILABLE.
    */
   @Nullable
   private static PresentationFieldType getOverriddenFieldType(final FieldMetadata overrideMetadata) {
      if (overrideMetadata != null) {
         final PresentationFieldType overriddenFieldType = overrideMetadata.getFieldType();
         if (overriddenFieldType != null && !overriddenFieldType.equals(PresentationFieldType.NOT_AVAILABLE)) {
            return overriddenFieldType;
         }
      }

      return null;
   }

   /**
    * Steps are keyed by title. A CreateFormType other than DEFAULT supplies order, title, subtitle
    * and required from the type itself. Only the first field of a title decides the step's order,
    * subtitle and required flag; later fields with the same title only add their names.
    */
   private static Map<String, EntityCreateStep> setEntityCreateStep(final Map<String, EntityCreateStep> entityCreateSteps,
                                                                    final String propertyName, final int fieldOrder, final CreateForm form) {
      int order = form.order();
      String title = form.title();
      String subTitle = form.subTitle();
      boolean required = form.required();
      if (!form.type().equals(CreateFormType.DEFAULT)) {
         final CreateFormType type = form.type();
         order = type.getOrder();
         title = type.getTitle();
         subTitle = type.getSubTitle();
         required = type.isRequired();
      }

      EntityCreateStep step;
      if (entityCreateSteps.containsKey(title)) {
         step = entityCreateSteps.get(title).addFieldName(fieldOrder, propertyName);
      } else {
         step = new EntityCreateStep(order, title, subTitle, required).addFieldName(fieldOrder, propertyName);
      }
      entityCreateSteps.put(title, step);
      return entityCreateSteps;
   }

   /**
    * Returns the bare class name when overrideKey is null or empty.
    */
   public static String buildEntityCacheKey(final Class clazz, final String overrideKey) {
      String className = clazz.getName();
      return StringUtils.isEmpty(overrideKey) ? className : className + CACHE_SPLIT_KEY + overrideKey;
   }

   /**
    * When transfer is not enabled, the config carries only its type. Attributes, provider, field
    * lists and MIME type are copied only for enabled transfer.
    */
   private static DataTransferConfig getDataTransferConfig(final DataTransfer dataTransfer) {
      DataTransferConfig dataTransferConfig = new DataTransferConfig(dataTransfer.type());
      if (dataTransferConfig.isEnableTransfer()) {
         dataTransferConfig.setAttributes(getAttributes(dataTransfer.attributes()));
         dataTransferConfig.setProvider(dataTransfer.provider());
         dataTransferConfig.setRefreshViewOnFinishImport(dataTransfer.refreshViewOnFinishImport());
         if (ArrayUtils.isNotEmpty(dataTransfer.exportableFields())) {
            String[] fieldNames = dataTransfer.exportableFields();
            LinkedHashMap<String, String> fields = getConfiguredTransferFields(fieldNames);
            dataTransferConfig.setExportableFields(fields);
         }
         if (ArrayUtils.isNotEmpty(dataTransfer.importableFields())) {
            String[] fieldNames = dataTransfer.importableFields();
            LinkedHashMap<String, String> fields = getConfiguredTransferFields(fieldNames);
            dataTransferConfig.setImportableFields(fields);
         }
         dataTransferConfig.setImportMimeType(dataTransfer.importMimeType());
      }

      return dataTransferConfig;
   }

   /**
    * "Amount:price" maps key "Amount" to "price". A bare "title" maps "FIELD_title" to "title" so
    * it is resolved against the form later. Only the first colon splits, so "A:b:c" gives key "A"
    * and value "b:c".
    */
   private static LinkedHashMap<String, String> getConfiguredTransferFields(final String[] fieldNames) {
      LinkedHashMap<String, String> fields = new LinkedHashMap<>();
      for (String field : fieldNames) {
         // 이름:프로퍼티명 추가했을 경우
         if (StringUtils.contains(field, ":")) {
            String name = StringUtils.substringBefore(field, ":");
            String propertyName = StringUtils.substringAfter(field, ":");
            fields.put(name, propertyName);
         } else {
            // 프로퍼티명 만 입력되었을 경우는 Metadata 에서 필드명을 추출해야 하므로 FIELD_ 를 선두에 붙인다
            // 이런 경우는 Entity에서 Field 로 등록된 프로퍼티만 허용한다.
            fields.put("FIELD_" + field, field);
         }
      }

      return fields;
   }

   /**
    * Order of building: the field is created for its type, the annotation config is added,
    * enumeration options are filled in, and finally derived-visibility rules are attached.
    */
   private static Field<?, ?> getField(final String entityClassName, final AdminField config,
                                       final String propertyName, final PresentationFieldType type, final FieldMetadata overrideMetadata) {
      Field<?, ?> field = initializeField(entityClassName, config, propertyName, type, overrideMetadata).addConfig(config);
      field = setEnumerationFieldConfig(config, field, overrideMetadata);
      return setDerivedVisibleFieldConfig(config, field);
   }

   /**
    * Applies only when the field supports derived views and the annotation declares derivedVisible
    * entries. Every match value of each entry is registered with that entry's list of derived
    * property names.
    */
   private static Field<?, ?> setDerivedVisibleFieldConfig(final AdminField config, final Field<?, ?> field) {
      if (field instanceof DerivedField derivedField && ArrayUtils.isNotEmpty(config.derivedVisible())) {
         Set<String> values = new HashSet<>();
         if (field instanceof BooleanField) {
            values.add("true");
            values.add("false");
         } else if (field instanceof EnumerationField) {
            Map<String, String> options = ((EnumerationField) field).getOptions();
            values.addAll(options.keySet());
         }
         // TODO Filter 필드 패턴 등록.
         for (DerivedVisibleValue derivedVisibleValue : config.derivedVisible()) {
            String[] matchValues = derivedVisibleValue.value();
            String[] properties = derivedVisibleValue.derivedPropertyName();
            for (String matchValue : matchValues) {
               derivedField.addDerivedView(matchValue, false, properties);
            }
         }
      }
      return field;
   }

   /**
    * Only fields shown in the grid get a column. The column holds a copy with a null value.
    * useFilterAsString turns it into a general field, and a DateTimeField becomes a DateField when
    * the date filter format is DATE.
    */
   private static HeaderField getHeaderField(final AdminField config, final Field<?, ?> field) {
      HeaderField headerField = null;
      if (config.headerField().showGrid()) {
         final io.lanrara.common.presentation.annotation.HeaderField headerConfig = config.headerField();
         final Field<?, ?> cloned;
         if (headerConfig.useFilterAsString()) {
            cloned = field.cloneAsGeneralField().withValue(null);
         } else if (field instanceof DateTimeField && isFixSearchDate()) {
            DateField dateField = ((DateTimeField) field).cloneAsDateField().withValue(null);
            cloned = dateField;
         } else {
            cloned = field.clone().withValue(null);
         }
         headerField = new HeaderField(headerConfig.order(), cloned).withSearchable(headerConfig.searchable()).withSortable(headerConfig.sortable())
                  .withUseFilterAsString(headerConfig.useFilterAsString());
      }
      return headerField;
   }

   /**
    * Each attribute key maps to all of its values. A repeated key keeps its first position and its
    * last values.
    */
   private static LinkedHashMap<String, String[]> getAttributes(final AdditionalAttribute[] attributes) {
      LinkedHashMap<String, String[]> map = new LinkedHashMap<>();
      if (ArrayUtils.isNotEmpty(attributes)) {
         for (AdditionalAttribute attribute : attributes) {
            map.put(attribute.key(), attribute.value());
         }
      }
      return map;
   }

   /**
    * Each key maps to its first value only, so every attribute must carry at least one value.
    */
   private static LinkedHashMap<String, String> getSingleAttributes(final AdditionalAttribute[] attributes) {
      LinkedHashMap<String, String> map = new LinkedHashMap<>();
      if (ArrayUtils.isNotEmpty(attributes)) {
         for (AdditionalAttribute attribute : attributes) {
            map.put(attribute.key(), attribute.value()[0]);
         }
      }
      return map;
   }

   /**
    * Creates the field object for one presentation type from the annotation and the optional
    * override. Types not listed are offered to the extension manager first, then fall back to a
    * general field.
    */
   public static Field<?, ?> initializeField(String entityClassName, final AdminField config, final String propertyName,
                                             final PresentationFieldType type, final FieldMetadata overrideMetadata) {
      switch (type) {
         case ID:
            return new GeneralField().withType(type).withReadOnly(true).withHidden(true);
         case BOOLEAN:
            return new BooleanField();
         case INTEGER:
         case LONG:
            final NumericField field = new NumericField();
            // minLength and maxLength double as numeric bounds, and values that are not numbers
            // are ignored. NumberUtils.toInt returns 0 for text it cannot parse as an int, so "10"
            // gives 10 while "1.5" passes the check but gives 0.
            if (StringUtils.isNotEmpty(config.minLength()) && NumberUtils.isCreatable(config.minLength())) {
               field.setMinValue(NumberUtils.toInt(config.minLength()));
            }
            if (StringUtils.isNotEmpty(config.maxLength()) && NumberUtils.isCreatable(config.maxLength())) {
               field.setMaxValue(NumberUtils.toInt(config.maxLength()));
            }
            return field;
         case FOREIGN_KEY:
            final ReferenceFieldView view = config.referenceField();
            // The reference starts from the annotation's ReferenceFieldView; override values are
            // applied on top further down.
            ReferencedField referencedField = new ReferencedField(entityClassName, view.foreignKeyClass()).withIdProperty(view.idProperty())
                     .withServiceEntityClass(view.serviceEntityClass()).withIdClassName(view.idClass().getName())
                     .withDisplayProperty(view.displayProperty()).withValueProperty(view.valueProperty())
                     .withDisplayValueProperty(view.displayValueProperty());
            String parameters = view.requiredParameters();
            // Parameters are "key=value" pairs joined by "|||". For example,
            // "type=A|||active=true" adds type=A and active=true, and "a=1=2" adds key "a" with
            // value "1=2". Text without "=" adds nothing.
            if (StringUtil.containsAny(parameters, "=")) {
               if (StringUtil.containsAny(parameters, "|||")) {
                  for (String param : StringUtil.split(parameters, "|||")) {
                     referencedField.addReferenceParameter(StringUtils.substringBefore(param, "="), StringUtils.substringAfter(param, "="));
                  }
               } else {
                  referencedField.addReferenceParameter(StringUtils.substringBefore(parameters, "="), StringUtils.substringAfter(parameters, "="));
               }
            }
            Map<String, String[]> attributes = getAttributes(view.attributes());
            // Override values that equal the annotation defaults ("" for classes and strings,
            // "name" for display, "id" for the id property, String for the id class) count as
            // unset. Override parameters are added to those from the annotation, not in place of
            // them.
            if (overrideMetadata != null && overrideMetadata.getReferenceFieldView() != null && overrideMetadata.getReferenceFieldView().isOverridden()) {
               final ReferenceFieldViewMetadata referenceFieldView = overrideMetadata.getReferenceFieldView();
               if (!StringUtils.equals(referenceFieldView.getForeignKeyClass(), "")) {
                  referencedField.setForeignKeyClassName(referenceFieldView.getForeignKeyClass());
               }
               if (!StringUtils.equals(referenceFieldView.getDisplayProperty(), "name")) {
                  referencedField.setDisplayProperty(referenceFieldView.getDisplayProperty());
               }
               if (!StringUtils.equals(referenceFieldView.getIdProperty(), "id")) {
                  referencedField.setIdProperty(referenceFieldView.getIdProperty());
               }
               if (!Objects.equals(referenceFieldView.getIdClass(), String.class)) {
                  referencedField.setIdClassName(referenceFieldView.getIdClass().getName());
               }
               if (!StringUtils.equals(referenceFieldView.getRequiredParameters(), "") && StringUtil.containsAny(referenceFieldView.getRequiredParameters(), "=")) {
                  parameters = referenceFieldView.getRequiredParameters();
                  if (StringUtil.containsAny(parameters, "|||")) {
                     for (String param : StringUtil.split(parameters, "|||")) {
                        referencedField.addReferenceParameter(StringUtils.substringBefore(param, "="), StringUtils.substringAfter(param, "="));
                     }
                  } else {
                     referencedField.addReferenceParameter(StringUtils.substringBefore(parameters, "="), StringUtils.substringAfter(parameters, "="));
                  }
               }
               // Non-empty override attributes replace the annotation's attributes as a whole.
               if (MapUtils.isNotEmpty(referenceFieldView.getAttributes())) {
                  attributes = referenceFieldView.getAttributes();
               }
               if (!StringUtils.equals(referenceFieldView.getServiceEntityClass(), "")) {
                  referencedField.setServiceEntityClass(referenceFieldView.getServiceEntityClass());
               }
               if (!StringUtils.equals(referenceFieldView.getValueProperty(), "")) {
                  referencedField.setValueProperty(referenceFieldView.getValueProperty());
               }
               if (!StringUtils.equals(referenceFieldView.getDisplayValueProperty(), "")) {
                  referencedField.setDisplayValueProperty(referenceFieldView.getDisplayValueProperty());
               }
            }
            referencedField.setAttributes(attributes);
            return referencedField;
         case ENUMERATION:
            // Enumeration options and values are filled in afterwards by setEnumerationFieldConfig
            // when the field is an EnumerationField.
            ComboField comboField = new ComboField().withHorizontal(config.horizontal());
            return comboField;
         case ENUMERATION_MULTIPLE:
            CheckboxField checkboxField = new CheckboxField().withHorizontal(config.horizontal());
            return checkboxField;
         case IMAGE:
            return new ImageField();
         case UPLOAD:
            final UploadFile uploadFile = config.uploadFile();
            return new UploadField().withUploadFileType(uploadFile.fileType())
                     .withMaxSize(NumberUtil.getInteger(uploadFile.maxUploadSize(), null)).withShowTag(uploadFile.showTag());
         case UPLOAD_MULTIPLE:
            final UploadFile multipleUploadFile = config.uploadFile();
            return new MultipleUploadField().withUploadFileType(multipleUploadFile.fileType())
                     .withMaxCount(NumberUtil.getInteger(multipleUploadFile.maxUploadCount(), null))
                     .withMaxSize(NumberUtil.getInteger(multipleUploadFile.maxUploadSize(), null)).withShowTag(multipleUploadFile.showTag());
         // TEXT also takes a maximum length from maxLength; SOURCE_CODE takes only the height.
         case TEXT:
            return new LongTextField().withHeight(config.height())
                     .withMaxLength(NumberUtil.getInteger(config.maxLength(), null));
         case SOURCE_CODE:
            return new LongTextField().withHeight(config.height());
         case HTML:
            return new HtmlField().withHeight(config.height());
         case BLOCK:
            return new BlockEditorField();
         case MONEY:
            // MONEY takes its scale and rounding from the default currency and Money's rounding
            // mode, ignoring the annotation's scale and rounding, which only DECIMAL uses.
            return createDecimalField(config.propertyName(), config.useStep(), config.stepValue(), config.minLength(),
                     config.maxLength(), Money.defaultCurrency().getDefaultFractionDigits(), Money.getDefaultRoundingMode(), type);
         case DECIMAL:
            return createDecimalField(config.propertyName(), config.useStep(), config.stepValue(), config.minLength(),
                     config.maxLength(), config.scale(), config.rounding(), type);
         // The defaultValue keywords give a starting date: "now", "month_first", "month_end",
         // "year_first" and "year_end", or "this_month_15" for day 15 of the current month. A day
         // outside the current month makes withDayOfMonth throw, which ends the analysis with
         // null.
         case DATE:
            final DateField dateField = new DateField();
            LocalDate date = null;
            if (StringUtils.equals(config.defaultValue(), "now")) {
               date = LocalDate.now();
            } else if (StringUtils.contains(config.defaultValue(), "this_month_")) {
               final String day = StringUtils.substringAfter(config.defaultValue(), "this_month_");
               if (NumberUtils.isCreatable(day)) {
                  date = LocalDate.now().withDayOfMonth(NumberUtil.getInteger(day));
               }
            } else if (StringUtils.equals(config.defaultValue(), "month_first")) {
               date = LocalDate.now().withDayOfMonth(1);
            } else if (StringUtils.equals(config.defaultValue(), "month_end")) {
               date = LocalDateTimeUtil.getEndOfMonth(LocalDateTime.now());
            } else if (StringUtils.equals(config.defaultValue(), "year_first")) {
               date = LocalDateTimeUtil.getStartOfYearDay(LocalDateTime.now()).toLocalDate();
            } else if (StringUtils.equals(config.defaultValue(), "year_end")) {
               date = LocalDateTimeUtil.getEndOfYearDay(LocalDateTime.now()).toLocalDate();
            }
            if (date != null) {
               dateField.setValue(date);
            }
            dateField.setPresetSearchRangeUnits(config.dateSearchPreset());
            return dateField;
         // "after_3" and "before_3" shift the current time by three hours and wrap past midnight,
         // so 23:00 plus 3 hours gives 02:00. "after_" is checked first, so a value containing
         // both uses it.
         case TIME:
            final TimeField timeField = new TimeField();
            if (StringUtils.equals(config.defaultValue(), "now")) {
               timeField.setValue(LocalTime.now());
            } else if (StringUtils.equals(config.defaultValue(), "midnight")) {
               timeField.setValue(LocalTime.of(0, 0));
            } else if (StringUtils.equals(config.defaultValue(), "noon")) {
               timeField.setValue(LocalTime.of(12, 0));
            } else if (StringUtils.contains(config.defaultValue(), "after_")) {
               final String hours = StringUtils.substringAfter(config.defaultValue(), "after_");
               if (NumberUtils.isCreatable(hours)) {
                  LocalTime time = LocalTime.now().plusHours(NumberUtil.getLong(hours));
                  timeField.setValue(time);
               }
            } else if (StringUtils.contains(config.defaultValue(), "before_")) {
               final String hours = StringUtils.substringAfter(config.defaultValue(), "before_");
               if (NumberUtils.isCreatable(hours)) {
                  LocalTime time = LocalTime.now().minusHours(NumberUtil.getLong(hours));
                  timeField.setValue(time);
               }
            }
            return timeField;
         // "now" and "today" store a formatted string, while "after_N" and "before_N" store a
         // LocalDateTime shifted by N days. For example, "after_7" gives this moment seven days
         // ahead.
         case DATETIME:
            final DateTimeField dateTimeField = new DateTimeField();
            if (StringUtils.equals(config.defaultValue(), "now")) {
               dateTimeField.setValue(LocalDateTimeUtil.format(LocalDateTime.now()));
            } else if (StringUtils.equals(config.defaultValue(), "today")) {
               dateTimeField.setValue(LocalDateTimeUtil.format(LocalDateTimeUtil.getStartOfDay(LocalDateTime.now())));
            } else if (StringUtils.contains(config.defaultValue(), "after_")) {
               final String days = StringUtils.substringAfter(config.defaultValue(), "after_");
               if (NumberUtils.isCreatable(days)) {
                  LocalDateTime day = LocalDateTime.now().plusDays(NumberUtil.getLong(days));
                  dateTimeField.setValue(day);
               }
            } else if (StringUtils.contains(config.defaultValue(), "before_")) {
               final String days = StringUtils.substringAfter(config.defaultValue(), "before_");
               if (NumberUtils.isCreatable(days)) {
                  LocalDateTime day = LocalDateTime.now().minusDays(NumberUtil.getLong(days));
                  dateTimeField.setValue(day);
               }
            }
            return dateTimeField;
         case YEAR_MONTH:
            final YearMonthField yearMonthField = new YearMonthField();
            // The default value is passed through unparsed, while minLength and maxLength bound
            // the selectable years.
            yearMonthField.setValue(config.defaultValue());
            if (StringUtils.isNotEmpty(config.minLength()) && NumberUtils.isCreatable(config.minLength())) {
               yearMonthField.setMinimumYear(NumberUtils.toInt(config.minLength()));
            }
            if (StringUtils.isNotEmpty(config.maxLength()) && NumberUtils.isCreatable(config.maxLength())) {
               yearMonthField.setMaximumYear(NumberUtils.toInt(config.maxLength()));
            }
            yearMonthField.setPresetSearchRangeUnits(config.dateSearchPreset());
            return yearMonthField;
         case STRING_LIST:
            StringListField listField = new StringListField();
            List<String> availableValues = null;
            // Override values win when they are non-empty. Otherwise the annotation's enumeration
            // values are used, and with neither the field is left without a value list.
            if (overrideMetadata != null && overrideMetadata.isOverriddenEnumeration()) {
               String[] values = overrideMetadata.getEnumeration().getValues();
               if (ArrayUtils.isNotEmpty(values)) {
                  availableValues = Arrays.asList(values);
               }
            }
            Enumeration enumeration = config.enumeration();
            if (availableValues == null && ArrayUtils.isNotEmpty(enumeration.values())) {
               availableValues = Arrays.asList(enumeration.values());
            }
            if (availableValues != null) {
               listField.setAvailableValues(availableValues);
            }
            if (StringUtils.isNotEmpty(config.maxLength()) && NumberUtils.isCreatable(config.maxLength())) {
               listField.setMaxSize(NumberUtils.toInt(config.maxLength()));
            }
            return listField;
         case INLINE_MAP:
            InlineMapField inlineMapField = new InlineMapField();
            final InlineMap inlineMap = config.inlineMap();
            inlineMapField.setMaximumSize(inlineMap.maximumSize());
            inlineMapField.setRestrictKeys(inlineMap.restrictKeys());
            inlineMapField.setMinimumSize(inlineMap.minimumSize());
            inlineMapField.setRequiredValue(inlineMap.requiredValue());
            inlineMapField.setNameLabel(inlineMap.nameLabel());
            inlineMapField.setNamePlaceHolder(inlineMap.namePlaceHolder());
            inlineMapField.setValueLabel(inlineMap.valueLabel());
            inlineMapField.setValuePlaceHolder(inlineMap.valuePlaceHolder());
            inlineMapField.setTextMode(inlineMap.textMode());

            // For example, "color:red,size:L" gives items color=red and size=L. An entry without a
            // colon becomes a name with no value, and blank entries are skipped.
            if (StringUtils.isNotBlank(config.defaultValue())) { // 이름:값,이름:값 형식으로 저장되어 있음.
               MapValue mapValue = new MapValue();
               List<String> entries = StringUtil.split(config.defaultValue(), ",");
               for (String text : entries) {
                  if (StringUtils.isNotBlank(text)) {
                     MapValueItem item = new MapValueItem();
                     List<String> values = StringUtil.split(text, ":");
                     item.setName(values.get(0));
                     if (values.size() > 1) {
                        item.setValue(values.get(1));
                     }
                     mapValue.addValues(item);
                  }
               }
               inlineMapField.setMapValue(mapValue);
            }

            return inlineMapField;
         case SURVEY_GROUP:
            return new SurveyGroupField();
         case SURVEY_RESULT:
            return new SurveyResultField();
         case BAR_CHART:
            return new BarChartField(propertyName);
         case LINE_CHART:
            return new LineChartField(propertyName);
         case PIE_CHART:
            return new PieChartField(propertyName);
         case HTML_BAR_CHART:
            return new HtmlBarChartField();
         default:
            // The extension result is used only when the status is not NOT_HANDLED and a field was
            // produced; otherwise a general field of this type is built.
            final ExtensionResultHolder<Field<?, ?>> resultHolder = new ExtensionResultHolder<>();
            final ExtensionResultStatusType statusType = getExtensionManager().getProxy()
                     .initializeField(entityClassName, config, propertyName, type, overrideMetadata, resultHolder);
            if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED) && resultHolder.getResult() != null) {
               return resultHolder.getResult();
            }
            GeneralField defaultGeneralField = new GeneralField().withType(type);
            final MaskingOption maskingOption = config.masking();
            // NO_MASK leaves the masking type unset, while the padding is always copied.
            if (!maskingOption.type().equals(MaskingType.NO_MASK)) {
               defaultGeneralField.setMaskingType(maskingOption.type());
            }
            defaultGeneralField.setMaskingPadding(maskingOption.padding());
            return defaultGeneralField;
      }
   }

   /**
    * Builds a decimal field whose bounds and step are scaled to the given scale and rounding. For
    * example, min "0.125" with scale 2 and HALF_UP becomes 0.13. A failed bound is logged and left
    * unset. A failed step is logged and replaced by 1.
    */
   private static DecimalField createDecimalField(final String propertyName, boolean useStep, String stepValue, final String minLength,
                                                  final String maxLength, int scale, final RoundingMode roundingMode,
                                                  final PresentationFieldType fieldType) {
      // A step that is not a number falls back to "1" before any scaling.
      stepValue = NumberUtils.isCreatable(stepValue) ? stepValue : "1";
      DecimalField field = new DecimalField(fieldType).withUseStep(useStep).withScale(scale).withRoundingMode(roundingMode);
      if (StringUtils.isNotEmpty(minLength) && NumberUtils.isCreatable(minLength)) {
         try {
            field.setMinValue(NumberUtils.toScaledBigDecimal(minLength, scale, roundingMode));
         } catch (Exception e) {
            log.warn(String.format(
                     "필드 %s 에 최소값을 설정할 수 없습니다. 설정 정보를 확인해 주세요. \n minLength: %s, scale: %s, roundingMode: %s",
                     propertyName, minLength, scale, roundingMode.name()));
         }
      }
      if (StringUtils.isNotEmpty(maxLength) && NumberUtils.isCreatable(maxLength)) {
         try {
            field.setMaxValue(NumberUtils.toScaledBigDecimal(maxLength, scale, roundingMode));
         } catch (Exception e) {
            log.warn(String.format(
                     "필드 %s 에 최대값을 설정할 수 없습니다. 설정 정보를 확인해 주세요. \n maxLength: %s, scale: %s, roundingMode: %s",
                     propertyName, maxLength, scale, roundingMode.name()));
         }
      }
      if (useStep) {
         try {
            field.setStepValue(NumberUtils.toScaledBigDecimal(stepValue, scale, roundingMode));
         } catch (Exception e) {
            log.warn(String.format(
                     "필드 %s 에 Step Value 를 설정할 수 없습니다. 설정 정보를 확인해 주세요. \n stepValue: %s, scale: %s, roundingMode: %s\n기본 step 값이 설정됩니다.",
                     propertyName, stepValue, scale, roundingMode.name()));
            field.setStepValue(new BigDecimal(1));
         }
      }
      return field;
   }

   /**
    * Options come from an overriding enumeration, otherwise from the annotation options. Values,
    * enum type and custom option key come from the override when present and non-blank, otherwise
    * from the annotation. A custom option key replaces any options with the tenant's option
    * values.
    */
   private static Field<?, ?> setEnumerationFieldConfig(final AdminField config, final Field<?, ?> field, final FieldMetadata overrideMetadata) {
      if (field instanceof EnumerationField) {
         Enumeration enumeration = config.enumeration();

         boolean overridden = overrideMetadata != null && overrideMetadata.isOverriddenEnumeration();
         LinkedHashMap<String, String> options = overridden ? overrideMetadata.getEnumeration().getOptions()
                  : getSingleAttributes(config.enumeration().options());
         String[] values = null;
         if (overridden) {
            values = overrideMetadata.getEnumeration().getValues();
         }
         if (ArrayUtils.isEmpty(values)) {
            values = enumeration.values();
         }

         String enumType;
         if (overridden) {
            enumType = StringUtils.defaultIfBlank(overrideMetadata.getEnumeration().getEnumType(), enumeration.enumType());
         } else {
            enumType = enumeration.enumType();
         }
         String customOptionKey;
         if (overridden) {
            customOptionKey = StringUtils.defaultIfBlank(overrideMetadata.getEnumeration().getCustomOptionKey(), enumeration.customOptionKey());
         } else {
            customOptionKey = enumeration.customOptionKey();
         }
         if (StringUtils.isNotBlank(customOptionKey)) {
            options = getCustomOptionValues(customOptionKey);
         }
         ((EnumerationField) field).addEnumerationFieldConfig(options, values, enumType, customOptionKey);
      }
      return field;
   }

   /**
    * The group id is the explicit id or the group type's id, and an override group replaces it. An
    * existing group with that id is returned unchanged, so its name, order, help text and tooltip
    * are those of the field that created it.
    */
   private static FieldGroup getOrCreateFieldGroup(final Tab tab, final ViewFieldGroup group, final FieldMetadata overrideMetadata) {
      FieldGroupConfig overrideGroup = null;
      if (overrideMetadata != null && overrideMetadata.getGroup() != null) {
         overrideGroup = overrideMetadata.getGroup();
      }
      String id = StringUtils.isNotEmpty(group.id()) ? group.id() : group.type().getId();
      if (overrideGroup != null) {
         id = StringUtils.isNotEmpty(overrideGroup.getId()) ? overrideGroup.getId() : overrideGroup.getType().getId();
      }
      if (tab.getFieldGroupMap().containsKey(id)) {
         return tab.getFieldGroupMap().get(id);
      }
      GroupEnumType type = group.type();
      String name = StringUtils.isNotEmpty(group.name()) ? group.name() : type.getName();
      // An order of -9999 means "use the group type's order".
      int order = group.order() == -9999 ? type.getOrder() : group.order();
      String helpText = group.helpText();
      String tooltip = group.tooltip();
      if (overrideGroup != null) {
         name = StringUtils.isNotEmpty(overrideGroup.getName()) ? overrideGroup.getName() : overrideGroup.getType().getName();
         order = overrideGroup.getOrder() == -9999 ? overrideGroup.getType().getOrder() : overrideGroup.getOrder();
         helpText = overrideGroup.getHelpText();
         tooltip = overrideGroup.getTooltip();
      }
      FieldGroup fieldGroup = new FieldGroup();
      fieldGroup.setId(id);
      fieldGroup.setName(name);
      fieldGroup.setOrder(order);
      fieldGroup.setHelpText(helpText);
      fieldGroup.setTooltip(tooltip);
      tab.addFieldGroup(fieldGroup);
      return fieldGroup;
   }

   /**
    * The tab is chosen the same way as the field group: id from the annotation or its type,
    * replaced by an override tab, with the first creator deciding name and order.
    */
   private static Tab getOrCreateTab(final EntityForm entityForm, final ViewTab viewTab, final FieldMetadata overrideMetadata) {
      TabConfig overrideTab = null;
      if (overrideMetadata != null && overrideMetadata.getTab() != null) {
         overrideTab = overrideMetadata.getTab();
      }
      String id = StringUtils.isNotEmpty(viewTab.id()) ? viewTab.id() : viewTab.type().getId();
      if (overrideTab != null) {
         id = StringUtils.isNotEmpty(overrideTab.getId()) ? overrideTab.getId() : overrideTab.getType().getId();
      }
      if (CollectionUtils.isNotEmpty(entityForm.getTabs()) && entityForm.getTabMap().containsKey(id)) {
         return entityForm.getTabMap().get(id);
      }
      String name = StringUtils.isNotEmpty(viewTab.name()) ? viewTab.name() : viewTab.type().getName();
      // As with groups, an order of -9999 takes the tab type's order.
      int order = viewTab.order() == -9999 ? viewTab.type().getOrder() : viewTab.order();
      if (overrideTab != null) {
         name = StringUtils.isNotEmpty(overrideTab.getName()) ? overrideTab.getName() : overrideTab.getType().getName();
         order = overrideTab.getOrder() == -9999 ? overrideTab.getType().getOrder() : overrideTab.getOrder();
      }
      Tab tab = new Tab();
      tab.setId(id);
      tab.setName(name);
      tab.setOrder(order);
      entityForm.addTab(tab);
      return tab;
   }

   /**
    * Only the exact key is removed. Given a class name, entries stored under that name plus "::"
    * and an override key stay cached.
    */
   public static void removeCacheItem(final String entityClassName) {
      if (METADATA.containsKey(entityClassName)) {
         METADATA.remove(entityClassName);
      }
   }
}
