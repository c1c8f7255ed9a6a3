/*
 * Describes an agent by realName, cityName, companyName, avatar and domain strings, plus a nested
 * AtAgentFollow.
 */
package com.alveza.sixapp.entity;

public class AtAgent {
    private String realName;
    private String cityName;
    private String companyName;
    private String avatar;
    /**
     * The same type that AtAgentFollowDTO wraps; getAgentFollow returns it without a null check,
     * so it is null until set.
     */
    private AtAgentFollow agentFollow;
    private String domain;

    public AtAgentFollow getAgentFollow() {
        return agentFollow;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDomain() {
        return domain;
    }

    public String getRealName() {
        return realName;
    }

    public void setAgentFollow(AtAgentFollow agentFollow) {
        this.agentFollow = agentFollow;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    @Override
    public String toString() {
        // Leaves out domain and labels agentFollow as atAgentFlow in the output; agentFollow
        // prints through AtAgentFollow's toString, which that class does not override, so it shows
        // as the class name and hash code, for example AtAgent{realName='A', cityName='B',
        // companyName='C', avatar=null, atAgentFlow=null} when no follow object is set.
        return "AtAgent{" +
                "realName='" + realName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", companyName='" + companyName + '\'' +
                ", avatar=" + avatar +
                ", atAgentFlow=" + agentFollow +
                '}';
    }
}
