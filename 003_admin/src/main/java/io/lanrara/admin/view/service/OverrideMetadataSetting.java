/*
 * Loads per-class field overrides from every override-entity-metadata.yml on the classpath and
 * serves them by dotted class name. After construction, init collects all keys under "entities."
 * into one flat map, and setYamlProperties groups them into one OverrideFieldMetadata per class in
 * entities. Callers reach the bean through getSetting and query it with getOverrideFieldMetadata
 * or contains.
 */
package io.lanrara.admin.view.service;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.presentation.component.metadata.FieldMetadata;
import io.lanrara.common.presentation.component.metadata.OverrideFieldMetadata;
import io.lanrara.common.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.env.OriginTrackedMapPropertySource;
import org.springframework.boot.env.YamlPropertySourceLoader;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

@Configuration
public class OverrideMetadataSetting {

	private static OverrideMetadataSetting setting;
	private Map<String, OverrideFieldMetadata> entities = new HashMap<>();

	/**
	 * If the lookup throws, the exception is swallowed and null is returned; the field stays null,
	 * so the next call tries again.
	 */
	public static final OverrideMetadataSetting getSetting(){
		if (setting == null){
			try {
				setting = ApplicationContextHolder.getBean(OverrideMetadataSetting.class);
			} catch (Exception e){

			}
		}
		return setting;
	}

	@Override
	public String toString() {
		if (MapUtils.isNotEmpty(entities)){
			StringBuilder sb = new StringBuilder();
			for(Map.Entry<String, OverrideFieldMetadata> entry : entities.entrySet()){
				sb.append(entry.getKey()).append("=").append(entry.getValue()).append(",");
			}
			return sb.toString();
		}

		return "null";
	}

	/**
	 * For an unknown class a fresh, empty OverrideFieldMetadata is returned but not stored, so
	 * edits to it are kept only if the caller puts it into entities, as setYamlProperties does.
	 */
	public OverrideFieldMetadata getOverrideFieldMetadata(String targetClass){
		if (entities.containsKey(targetClass)){
			return entities.get(targetClass);
		}
		return new OverrideFieldMetadata();
	}

	@PostConstruct
	public void init() {
		ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		String prefix = "entities.";

		Map<String, String> values = new HashMap<>();
		try {
			// classpath*: matches the file in every classpath root; because all files feed one
			// map, a key present in several files keeps whichever value was read last.
			Resource[] resources = resolver.getResources("classpath*:override-entity-metadata.yml");
			if (ArrayUtils.isNotEmpty(resources)) {
				for (Resource resource : resources) {
					YamlPropertySourceLoader loader = new YamlPropertySourceLoader();
					try {
						List<PropertySource<?>> sources = loader.load("bootstrap_loader", resource);
						for(PropertySource source : sources){
							if (source instanceof OriginTrackedMapPropertySource){
								OriginTrackedMapPropertySource map = (OriginTrackedMapPropertySource)source;
								for(String name : map.getPropertyNames()){
									if (name.startsWith(prefix)){
										// The key keeps everything after "entities.", and the
										// value is stored as text via String.valueOf.
										String convertedName = StringUtils.substringAfter(name, prefix);
										values.put(convertedName, String.valueOf(map.getProperty(name)));
									}
								}
							}
						}
					} catch (Exception e) {
						// A failure on one file is printed and the loop moves on to the next file.
						e.printStackTrace();
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}

		setYamlProperties(values);
	}

	protected void setYamlProperties(final Map<String, String> values){
		if (MapUtils.isNotEmpty(values)){
			for(Map.Entry<String, String> entry : values.entrySet()){
				String name = entry.getKey();
				String value = entry.getValue();
				// Accepted keys look like "a/b/Item.data.title.label": targetClass becomes
				// "a.b.Item", property is "title" and valueProperty is "label". Keys with no "/"
				// in the first segment, fewer than three segments or a second segment other than
				// "data" are skipped.
				String targetClass = StringUtils.substringBefore(name, ".");
				List<String> names = StringUtil.split(name, ".");
				if (StringUtils.isNotBlank(targetClass) && targetClass.contains("/") && names.size() > 2
					&& StringUtils.equals(names.get(1), "data")){
					targetClass = StringUtils.replaceChars(targetClass, "/", ".");
					OverrideFieldMetadata metadata = getOverrideFieldMetadata(targetClass);
					String property = names.get(2);
					// With exactly three segments the separator ends in a dot that the key lacks,
					// so substringAfter gives an empty valueProperty.
					String valueProperty = StringUtils.substringAfter(name, names.get(0) + ".data." + names.get(2) + ".");
					FieldMetadata fieldMetadata;
					// Reusing the stored FieldMetadata lets several attributes of one property
					// build up on the same object.
					if (metadata.hasOverrideData(property)){
						fieldMetadata = metadata.getData().get(property);
					} else {
						fieldMetadata = new FieldMetadata().withPropertyName(property);
					}
					fieldMetadata.setYamlPropertyValue(valueProperty, value);
					metadata.add(fieldMetadata);
					// The put stores a newly created metadata object for a first-seen class; for a
					// known class it puts back the same instance.
					getEntities().put(targetClass, metadata);
				}
			}
		}
	}

	public boolean contains(String targetClassName) {
		return entities.containsKey(targetClassName);
	}

	public void setEntities(final Map<String, OverrideFieldMetadata> entities) {
		this.entities = entities;
	}

	public Map<String, OverrideFieldMetadata> getEntities() {
		return entities;
	}
}
