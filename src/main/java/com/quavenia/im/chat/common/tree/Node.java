/*
 * Builds a tree of int-keyed nodes, each holding a lazily created child list and a marked flag.
 * Callers extend a path with getOrAddChild, which reuses a child with the same key or appends a
 * new one, and read it back with findChild and isMarked. After construction, marked is only ever
 * set to true here, never cleared.
 */
package com.quavenia.im.chat.common.tree;

import java.util.LinkedList;
import java.util.List;

/**
 * 节点类
 */
public final class Node {

    /**
     * 子节点列表
     */
    private List<Node> children;

    private int key;

    private boolean marked;

    /**
     * 创建节点
     * @param key   节点键值
     * @param marked    是否标记
     */
    public Node(int key, boolean marked) {
        this.key = key;
        this.marked = marked;
    }

    /**
     * 添加子节点，子节点列表不存在时先初始化
     * @return  子节点
     */
    private Node addChild(Node child) {
        // Leaf nodes keep children null until the first insertion; findChild treats null as having
        // no children.
        if (children == null) {
            children = new LinkedList<>();
        }
        children.add(child);

        return child;
    }

    /**
     * 标记当前节点
     */
    public final void mark() {
        marked = true;
    }

    /**
     * 获取节点的hashcode
     */
    @Override
    public final int hashCode() {
        return key;
    }

    /**
     * 添加当子节点不存在时 添加
     * @param childKey  子节点键值
     * @param mark  是否标记
     * @return 子节点
     */
    public final Node getOrAddChild(int childKey, boolean mark) {
        // 没有子节点的时候 初始化子节点
        if (children == null) {
            return addChild(new Node(childKey, mark));
        }

        // Linear search by key. New children are added only after this search fails, so sibling
        // keys stay unique. An existing child is marked when mark is true and never unmarked: an
        // unmarked child 5 asked for with mark=true becomes marked, while a marked child asked for
        // with mark=false stays marked.
        for (Node child : children) {
            if (child.key == childKey) {
                // 需要标记时标记该子节点
                if (!child.marked && mark) {
                    child.marked = true;
                }

                return child;
            }
        }

        return addChild(new Node(childKey, mark));
    }


    /**
     * 获取子节点
     */
    public final Node findChild(int childKey) {
        if (children == null) {
            return null;
        }

        for (Node child : children) {
            if (child.key == childKey) {
                return child;
            }
        }

        return null;
    }

    /**
     * 获取当前节点标记
     */
    public final boolean isMarked() {
        return marked;
    }
}
