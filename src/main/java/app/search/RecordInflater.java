/*
 * Fills one entity object from the current cursor row, handing each reflected field to a
 * FieldInflater chosen by the field's type. Callers configure it through chained setters. Cursor,
 * entity and idCache must be set before inflate; parent and fieldName matter only for entity-typed
 * fields.
 */
package app.search;

import android.database.Cursor;

import com.selberio.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class RecordInflater {

    private Object entity;
    private Cursor cursor;
    private Object parent;
    private String fieldName;
    /**
     * Maps each entity to the row ID it was first read with; later inflates of the same entity
     * keep that first ID.
     */
    private Map<Object, Long> idCache;

    public RecordInflater setCursor(Cursor cursor) {
        this.cursor = cursor;
        return this;
    }

    public RecordInflater setEntity(Object entity) {
        this.entity = entity;
        return this;
    }

    public RecordInflater setParent(Object parent) {
        this.parent = parent;
        return this;
    }

    public RecordInflater setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public RecordInflater setIdCache(Map<Object, Long> idCache) {
        this.idCache = idCache;
        return this;
    }

    // Inserindo dados retornados do banco nos objetos
    public void inflate() {
        List<Field> fields = FieldReflector.getFields(entity.getClass());
        Long id = cursor.getLong(cursor.getColumnIndex("ID"));
        if (!idCache.containsKey(entity)) {
            idCache.put(entity, id);
        }
        for (Field field : fields) {
            // Made accessible so the inflaters can write private fields.
            field.setAccessible(true);

            Class<?> fieldType = field.getType();
            FieldInflater inflater;

            if (SugarRecord.isSugarEntity(fieldType)) {
                // Only the entity field named by fieldName gets the parent object; every other
                // entity field is loaded by its stored ID.
                if (field.getName().equals(fieldName)) {
                    inflater = new EntityFieldInflater(field, cursor, entity, fieldType, parent);
                } else {
                    inflater = new EntityIdFieldInflater(field, cursor, entity, fieldType);
                }
            } else if (fieldType.equals(List.class)) {
                inflater = new ListFieldInflater(field, cursor, entity, fieldType);
            } else {// caso dados simples
                inflater = new ValueFieldInflater(field, cursor, entity, fieldType);
            }
            inflater.inflate();
        }
    }
}
