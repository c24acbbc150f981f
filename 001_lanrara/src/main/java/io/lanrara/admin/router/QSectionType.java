/*
 * Holds query paths for SectionType, which is treated as an embedded bean. It combines two kinds
 * of path. Properties that come from EnumType are the same path objects held by _super, a
 * QEnumType built on this path. Properties that SectionType adds are created directly on this path
 * through createBoolean, createString and createComparable. Both kinds resolve against the same
 * root, so they can be mixed freely in one predicate.
 */
package io.lanrara.admin.router;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BeanPath;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparablePath;
import com.querydsl.core.types.dsl.MapPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.enumeration.QEnumType;

/**
 * QSectionType is a Querydsl query type for SectionType
 */
public class QSectionType extends BeanPath<SectionType> {

    private static final long serialVersionUID = 1582236244L;

    public static final QSectionType sectionType = new QSectionType("sectionType");

    /**
     * Has to be declared before the fields that read its paths, because field initializers run top
     * to bottom.
     */
    public final QEnumType _super = new QEnumType(this);

    /**
     * One of SectionType's own properties, created on this path rather than taken from _super.
     */
    public final BooleanPath active = createBoolean("active");

    public final StringPath appropriateMessageKey = _super.appropriateMessageKey;

    public final StringPath description = _super.description;

    public final StringPath friendlyType = _super.friendlyType;

    public final BooleanPath hasExtension = createBoolean("hasExtension");

    public final StringPath messageKey = _super.messageKey;

    /**
     * module is compared as a whole ModuleType value; its inner properties cannot be reached from
     * here.
     */
    public final ComparablePath<ModuleType> module = createComparable("module", ModuleType.class);

    public final StringPath name = createString("name");

    public final BooleanPath needPermission = createBoolean("needPermission");

    public final NumberPath<Integer> order = _super.order;

    public final StringPath prefix = _super.prefix;

    public final StringPath sectionKey = createString("sectionKey");

    public final StringPath subTypeMapKey = _super.subTypeMapKey;

    /**
     * Values are typed as QEnumType, so a key lookup gives a nested enum path.
     */
    public final MapPath<String, EnumType<?>, QEnumType> subTypes = _super.subTypes;

    //inherited
    public final StringPath translatedType = _super.translatedType;

    public final StringPath type = _super.type;

    /**
     * The property name string must match SectionType's property exactly for queries on url to
     * resolve.
     */
    public final StringPath url = createString("url");

    public QSectionType(String variable) {
        super(SectionType.class, PathMetadataFactory.forVariable(variable));
    }

    public QSectionType(Path<? extends SectionType> path) {
        super(path.getType(), path.getMetadata());
    }

    public QSectionType(PathMetadata metadata) {
        super(SectionType.class, metadata);
    }

}
