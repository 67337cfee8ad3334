// Stand-in for firebase-database: MutableData, the data a transaction works on.
package com.google.firebase.database;

/**
 * Unlike the library's MutableData, there is no child access here: no child(), getChildren() or
 * hasChildren().
 */
public class MutableData {
    private final String key;
    private Object tree;

    MutableData(String key, Object tree) {
        this.key = key;
        this.tree = tree;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return Mapper.toJava(tree);
    }

    public <T> T getValue(Class<T> valueType) {
        return Mapper.convert(Mapper.toJava(tree), valueType);
    }

    public void setValue(Object value) {
        tree = Mapper.toTree(value);
    }

    Object tree() {
        return tree;
    }
}
