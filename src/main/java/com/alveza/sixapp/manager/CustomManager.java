package com.alveza.sixapp.manager;

import com.alveza.sixapp.entity.Custom;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in agent's customers as the customer screens last loaded and changed them, kept in
 * memory and shared between those screens.
 */
public class CustomManager {
    private static CustomManager instance;
    private final List<Custom> customs = new ArrayList<Custom>();
    private boolean loaded;

    public static synchronized CustomManager getInstance() {
        if (instance == null) {
            instance = new CustomManager();
        }
        return instance;
    }

    /**
     * True once customers were added or saved at least once.
     */
    public synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * A copy of all customers.
     */
    public synchronized List<Custom> getCustoms() {
        return new ArrayList<Custom>(customs);
    }

    /**
     * Customers of one type (1 not yet sold to, 2 sold to).
     */
    public synchronized List<Custom> getCustomsByType(int type) {
        List<Custom> result = new ArrayList<Custom>();
        for (Custom custom : customs) {
            if (custom.getType() == type) {
                result.add(custom);
            }
        }
        return result;
    }

    public synchronized void addCustoms(List<Custom> list) {
        if (list != null) {
            for (Custom custom : list) {
                save(custom);
            }
        }
        loaded = true;
    }

    /**
     * Adds the customer, or replaces the one with the same id.
     */
    public synchronized void save(Custom custom) {
        if (custom == null) {
            return;
        }
        int index = indexOf(custom);
        if (index >= 0) {
            customs.set(index, custom);
        } else {
            customs.add(custom);
        }
        loaded = true;
    }

    /**
     * Replaces the customer with the same id; an unknown customer is added.
     */
    public synchronized void update(Custom custom) {
        save(custom);
    }

    public synchronized void updateCustom(Custom custom) {
        save(custom);
    }

    private int indexOf(Custom custom) {
        for (int i = 0; i < customs.size(); i++) {
            if (customs.get(i).getId() == custom.getId()) {
                return i;
            }
        }
        return -1;
    }
}
