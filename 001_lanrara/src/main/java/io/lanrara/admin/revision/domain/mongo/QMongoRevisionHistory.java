/*
 * Holds typed query paths for MongoRevisionHistory, where sectionType is a nested QSectionType
 * rather than a plain comparable value, so its inner properties can be queried. Every constructor
 * funnels into the three-argument one. That constructor takes a PathInits that decides whether the
 * nested path is built at once. If it was skipped, the sectionType() accessor builds it on first
 * use, so callers should go through the accessor instead of reading the field.
 */
package io.lanrara.admin.revision.domain.mongo;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

import io.lanrara.admin.router.QSectionType;

/**
 * QMongoRevisionHistory is a Querydsl query type for MongoRevisionHistory
 */
public class QMongoRevisionHistory extends EntityPathBase<MongoRevisionHistory> {

    private static final long serialVersionUID = -128206992L;

    /**
     * Default initialization setting, used whenever a constructor is not handed an explicit
     * PathInits.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QMongoRevisionHistory mongoRevisionHistory = new QMongoRevisionHistory("mongoRevisionHistory");

    public final StringPath entityClass = createString("entityClass");

    public final StringPath entityData = createString("entityData");

    public final StringPath entityId = createString("entityId");

    public final StringPath id = createString("id");

    public final StringPath loginName = createString("loginName");

    /**
     * Protected and not final, unlike the other paths, because it may stay null until
     * sectionType() assigns it.
     */
    protected QSectionType sectionType;

    public QMongoRevisionHistory(String variable) {
        this(MongoRevisionHistory.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QMongoRevisionHistory(Path<? extends MongoRevisionHistory> path) {
        // PathInits.getFor derives the settings for this path from its metadata, falling back to
        // INITS.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QMongoRevisionHistory(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QMongoRevisionHistory(PathMetadata metadata, PathInits inits) {
        this(MongoRevisionHistory.class, metadata, inits);
    }

    public QMongoRevisionHistory(Class<? extends MongoRevisionHistory> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Built eagerly only when inits reports "sectionType" as initialized; otherwise it stays
        // null here.
        this.sectionType = inits.isInitialized("sectionType") ? new QSectionType(forProperty("sectionType")) : null;
    }

    /**
     * Returns the nested path, creating it from the same "sectionType" property on first call if
     * the constructor left it null. Later calls return that stored instance.
     */
    public QSectionType sectionType() {
        if (sectionType == null) {
            sectionType = new QSectionType(forProperty("sectionType"));
        }
        return sectionType;
    }

}
