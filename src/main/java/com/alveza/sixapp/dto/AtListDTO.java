/*
 * Holds a list of AtAgent entries and the ListLinks that go with that list.
 */
package com.alveza.sixapp.dto;

import com.alveza.sixapp.entity.AtAgent;
import com.alveza.sixapp.entity.ListLinks;

import java.util.ArrayList;

public class AtListDTO {
    /**
     * Declared as ArrayList rather than List, so setAgents accepts only an ArrayList and getAgents
     * returns one.
     */
    private ArrayList<AtAgent> agents;
    private ListLinks links;

    public ArrayList<AtAgent> getAgents() {
        return agents;
    }

    public ListLinks getLinks() {
        return links;
    }

    public void setAgents(ArrayList<AtAgent> agents){
        this.agents = agents;
    }

    public void setLinks(ListLinks links){
        this.links = links;
    }
}
