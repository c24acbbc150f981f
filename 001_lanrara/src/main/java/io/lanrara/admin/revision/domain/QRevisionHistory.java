/*
 * Holds typed query paths for RevisionHistory entities, so predicates such as an entityId match or
 * a sectionType comparison can be built without raw property-name strings. The static
 * revisionHistory instance is the usual root. Each public field is a path created from its
 * property name. The three constructors differ only in how the root metadata is supplied.
 */
package io.lanrara.admin.revision.domain;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.ComparablePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

import io.lanrara.admin.router.SectionType;

/**
 * QRevisionHistory is a Querydsl query type for RevisionHistory
 */
public class QRevisionHistory extends EntityPathBase<RevisionHistory> {

    private static final long serialVersionUID = -1723334968L;

    public static final QRevisionHistory revisionHistory = new QRevisionHistory("revisionHistory");

    /**
     * The string given to createString must equal the entity's property name, or queries built
     * from this path will address a field that does not exist.
     */
    public final StringPath entityClass = createString("entityClass");

    public final StringPath entityData = createString("entityData");

    public final StringPath entityId = createString("entityId");

    public final StringPath id = createString("id");

    public final StringPath loginName = createString("loginName");

    /**
     * sectionType is a single comparable value here, not a nested path, so only whole-value
     * comparisons such as eq or in are possible.
     */
    public final ComparablePath<SectionType> sectionType = createComparable("sectionType", SectionType.class);

    public QRevisionHistory(String variable) {
        super(RevisionHistory.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Takes the type from the given path instead of RevisionHistory.class, so a path typed as a
     * subclass keeps that subclass.
     */
    public QRevisionHistory(Path<? extends RevisionHistory> path) {
        super(path.getType(), path.getMetadata());
    }

    public QRevisionHistory(PathMetadata metadata) {
        super(RevisionHistory.class, metadata);
    }

}
