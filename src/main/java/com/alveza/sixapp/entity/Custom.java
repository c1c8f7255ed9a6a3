/*
 * Represents a serializable customer record holding profile fields, list-display flags, follow-up
 * data and two pinyin search keys derived from real_name. The keys come from the inner
 * PingYinHelp, which converts each character with pinyin4j. The full constructor and
 * initPingyingName store the keys, but the default constructor and setReal_name leave them as they
 * are, so initPingyingName must run after the name changes. The follow-up text in followRecord is
 * built from follows by setFollows, and lazily by getFollowRecord. Applying copyCustomInfo and
 * then copyLocalInfoToNew merges a fresh profile with locally kept pin state.
 */
package com.alveza.sixapp.entity;

import com.alveza.sixapp.custom.entity.CustomTagData;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import com.alveza.sixapp.util.DateUtil;
import com.alveza.sixapp.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * A person object
 */
public class Custom implements Serializable{

    private long id;
    /**
     * String profile fields start as "" so a default-built Custom holds empty text rather than
     * null; the setters and the full constructor can still store null.
     */
    private String birthday ="";
    private int gender = 0;
    private String head_image_url = "";
    private String real_name="";
    private String phones = "";
    private String union_id = "";
    private int source;
    private long agent_id;
    private String nick_name = "";
    //当前列表选择
    public boolean isSelect;
    private int birthday_type;

    /**
     * Codes for the gender field; the field's default 0 matches CUSTOM_GENDER_NOSET.
     */
    public static final int CUSTOM_GENDER_NOSET = 0;
    public static final int CUSTOM_GENDER_MAN = 1;
    public static final int CUSTOM_GENDER_WOMAN = 2;
    /**
     * Defaults to 0, the same value as TYPE_NORMAL_CUSTOMER.
     */
    private int type;
    public static final int TYPE_UNSOLD_CUSTOMER = 1;
    public static final int TYPE_SOLDED_CUSTOMER = 2;
    public static final int TYPE_NORMAL_CUSTOMER = 0;

    /**
     * hasTop compares this against TAG_HAS_TOP; top_time is copied together with it in
     * copyLocalInfoToNew.
     */
    private int top;
    public static final int TAG_HAS_TOP = 1;
    public static final int TAG_NORMAL = 0;
    private long top_time;
    private String followRecord;
    private long update_level_at;
    private Follows follows;

    // 手机通讯录
    private boolean isFirst;
    private boolean isInput;

    /**
     * Uppercased full pinyin of real_name, with characters pinyin4j cannot convert kept as they
     * are; set to a single space when the name is empty.
     */
    private String pingyinName = "";
    /**
     * Starts at -1 rather than 0; copyCustomInfo carries it over as is.
     */
    private int difference = -1;
    private List<CustomPhone> contact_infos;
    private long contanct_id;
    private List<InsuranceBean> policies;
    private int category;
    public static final int CUSTOM_NOT_SET = 0;
    public static final int CUSTOM_LEVEL_A = 1;
    public static final int CUSTOM_LEVEL_B = 2;
    public static final int CUSTOM_LEVEL_C = 3;
    public static final int CUSTOM_LEVEL_D = 4;
    private String indexFlag = "";
    /**
     * Uppercased "index,PINYIN," pairs, one for each converted character of real_name; null when
     * the name is empty.
     */
    private String chinesePinyinTemp;

    private int holiday_id;
    private String label;
    private List<CustomTagData> labels;

    public Custom(){
    }

    /**
     * Assigns every listed field first and calls initPingyingName last, because that method reads
     * real_name. Fields not listed keep their defaults, for example difference stays -1.
     */
    public Custom(long id, String birthday, int gender, String head_image_url, String real_name,
                  String phones, String union_id, int source, long agent_id, String nick_name, int birthday_type, int type,
                  int top, long top_time, String followRecord, long update_level_at) {
        this.id = id;
        this.birthday = birthday;
        this.gender = gender;
        this.head_image_url = head_image_url;
        this.real_name = real_name;
        this.phones = phones;
        this.union_id = union_id;
        this.source = source;
        this.agent_id = agent_id;
        this.nick_name = nick_name;
        this.birthday_type = birthday_type;
        this.type = type;
        this.top = top;
        this.top_time = top_time;
        this.followRecord = followRecord;
        this.update_level_at = update_level_at;
        initPingyingName();
    }


    /**
     * Repeats the steps of initPingyingName inline, so the pinyin keys are ready; every other
     * field keeps its default.
     */
    public Custom(String realName, String birthday) {
        this.real_name = realName;
        this.birthday = birthday;
        PingYinHelp pingYinHelp = new PingYinHelp();
        String[] strings = pingYinHelp.getStringPinYin(real_name);
        if(strings != null){
            pingyinName = strings[0].toUpperCase();
            chinesePinyinTemp = strings[1].toUpperCase();
        }else{
            pingyinName = " ";
            chinesePinyinTemp = null;
        }

    }


    /**
     * Each call to initPingyingName or to the two-argument constructor creates a fresh helper, so
     * the output format is set up once per conversion.
     */
    private class PingYinHelp{
        private String[] pinyin;
        private HanyuPinyinOutputFormat format = null;

        public PingYinHelp(){
            format = new HanyuPinyinOutputFormat();
            // WITHOUT_TONE drops tone marks; pinyin4j's default case is lowercase, which is why
            // callers uppercase the results.
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            pinyin = null;
        }

        public String getCharacterPinYin(char ch){
            try {
                // pinyin4j returns null for characters it has no reading for, such as Latin
                // letters and digits. For a character with several readings it returns all of
                // them, and only the first is used below.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(ch,format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            return pinyin == null ?null: pinyin[0];
        }

        // Returns {full pinyin string, "index,pinyin," pairs for converted characters}
        public String[] getStringPinYin(String str){
            // A name that StringUtil.isEmpty reports as empty returns null instead of a
            // two-element array; callers turn that into " " and null.
            if(StringUtil.isEmpty(str)){
                return null;
            }
            StringBuilder sb = new StringBuilder();
            StringBuffer sbTemp = new StringBuffer();
            // Example: if the character at index 0 converts to "li" and index 1 is the Latin "a",
            // sb becomes "lia" and sbTemp becomes "0,li,". Callers then store these as "LIA" and
            // "0,LI,".
            for (int i = 0; i < str.length(); i++) {
                String temp = getCharacterPinYin(str.charAt(i));
                if(temp == null){
                    sb.append(str.charAt(i));
                }else {
                    sbTemp.append(i).append(",").append(temp).append(",");
                    sb.append(temp);
                }
            }
            return new String[]{sb.toString(),sbTemp.toString()};
        }
    }

    /**
     * Copies the profile fields but leaves id, top, top_time, category, label, labels, policies,
     * indexFlag, holiday_id and the list flags untouched. Lists are shared by reference, not
     * duplicated.
     */
    public void copyCustomInfo(Custom customer){
        this.setBirthday(customer.getBirthday());
        this.setBirthday_type(customer.getBirthday_type());
        this.setContact_infos(customer.getContact_infos());
        this.setContanct_id(customer.getContanct_id());
        this.setAgent_id(customer.getAgent_id());
        this.setDifference(customer.getDifference());
        this.setFollowRecord(customer.getFollowRecord());
        this.setGender(customer.getGender());
        this.setType(customer.getType());
        this.setGender(customer.getGender());
        // Runs after setFollowRecord, so it replaces the copied record: with formatted
        // date-and-content text when follows is non-null, or with null when it is null.
        this.setFollows(customer.getFollows());
        this.setHead_image_url(customer.getHead_image_url());
        this.setUpdate_level_at(customer.getUpdate_level_at());
        this.setUnion_id(customer.getUnion_id());
        this.setSource(customer.getSource());
        this.setReal_name(customer.getReal_name());
        // The pinyin keys are copied, not recomputed, so they match the source's own keys, not a
        // fresh conversion of the copied name.
        this.setPingyinName(customer.getPingyinName());
        this.setChinesePinyinTemp(customer.getChinesePinyinTemp());
        this.setNick_name(customer.nick_name);
        this.setPhones(customer.getPhones());
        this.setUpdate_level_at(customer.getUpdate_level_at());
    }

    /**
     * Copies the pin flag and its time, which copyCustomInfo does not touch; applying both carries
     * over the profile and the pin state.
     */
    public void copyLocalInfoToNew(Custom customer){
        this.setTop(customer.getTop());
        this.setTop_time(customer.getTop_time());
    }

    public long getAgent_id() {
        return agent_id;
    }
    public String getBirthday() {
        return birthday;
    }

    public int getBirthday_type() {
        return birthday_type;
    }
    public int getCategory() {
        return category;
    }

    public String getChinesePinyinTemp() {
        return chinesePinyinTemp;
    }

    public List<CustomPhone> getContact_infos() {
        return contact_infos;
    }

    public long getContanct_id() {
        return contanct_id;
    }

    public int getDifference() {
        return difference;
    }

    public String getFollowRecord() {
        // When no record text is stored but follows exists, builds "<formatted follow_time>
        // <content>" (two spaces) and caches it in the field, so later calls reuse it. A null
        // content appears as "null". With neither set, the stored value is returned.
        if((StringUtil.isEmpty(followRecord)) && follows != null){
            followRecord = DateUtil.formatDate(follows.getFollow_time())+"  "+follows.getContent();
        }
        return followRecord;
    }

    public Follows getFollows() {
        return follows;
    }

    public int getGender() {
        return gender;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public int getHoliday_id() {
        return holiday_id;
    }

    public long getId() {
        return id;
    }

    public String getIndexFlag() {
        return indexFlag;
    }

    public String getLabel() {
        return label;
    }

    public List<CustomTagData> getLabels() {
        return labels;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPhones() {
        return phones;
    }
    public String getPingyinName() {
        return pingyinName;
    }

    public List<InsuranceBean> getPolicies() {
        return policies;
    }

    public String getReal_name() {
        return real_name;
    }
    public int getSource() {
        return source;
    }
    public int getTop() {
        return top;
    }

    public long getTop_time() {
        return top_time;
    }

    public int getType() {
        return type;
    }

    public String getUnion_id() {
        return union_id;
    }
    public long getUpdate_level_at() {
        return update_level_at;
    }


    /**
     * True only when top is exactly 1; any other value, including TAG_NORMAL, gives false.
     */
    public boolean hasTop() {
        return top == TAG_HAS_TOP;
    }
    /**
     * Must be called again after setReal_name, or after building with the default constructor, or
     * the keys stay stale or at their defaults.
     */
    public void initPingyingName() {
        PingYinHelp pingYinHelp = new PingYinHelp();
        String[] strings = pingYinHelp.getStringPinYin(real_name);
        if(strings != null){
            pingyinName = strings[0].toUpperCase();
            chinesePinyinTemp = strings[1].toUpperCase();
        }else{
            pingyinName = " ";
            chinesePinyinTemp = null;
        }
    }
    public boolean isFirst() {
        return isFirst;
    }
    public boolean isInput() {
        return isInput;
    }
    public void setAgent_id(long agent_id) {
        this.agent_id = agent_id;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public void setBirthday_type(int birthday_type) {
        this.birthday_type = birthday_type;
    }
    public void setCategory(int category) {
        this.category = category;
    }
    public void setChinesePinyinTemp(String chinesePinyinTemp) {
        this.chinesePinyinTemp = chinesePinyinTemp;
    }
    public void setContact_infos(List<CustomPhone> contact_infos) {
        this.contact_infos = contact_infos;
    }
    public void setContanct_id(long contanct_id) {
        this.contanct_id = contanct_id;
    }
    public void setDifference(int difference) {
        this.difference = difference;
    }
    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }
    public void setFollowRecord(String followRecord) {
        // Stores the text without touching follows; an empty value lets getFollowRecord rebuild it
        // from follows on the next read.
        this.followRecord = followRecord;
    }

    public void setFollows(Follows follows) {
        this.follows = follows;
        // Keeps followRecord in step with follows: a non-null value produces the formatted text,
        // and null clears the text, so getFollowRecord returns null until one of them is set
        // again.
        if(follows != null){
            this.followRecord = DateUtil.formatDate(follows.getFollow_time())+"  "+follows.getContent();
        }else{
            this.followRecord = null;
        }
    }
    public void setGender(int gender) {
        this.gender = gender;
    }
    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }
    public void setHoliday_id(int holiday_id) {
        this.holiday_id = holiday_id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public void setIndexFlag(String indexFlag) {
        this.indexFlag = indexFlag;
    }
    public void setInput(boolean isInput) {
        this.isInput = isInput;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public void setLabels(List<CustomTagData> labels) {
        this.labels = labels;
    }
    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
    public void setPhones(String phones) {
        this.phones = phones;
    }
    public void setPingyinName(String pingyinName) {
        this.pingyinName = pingyinName;
    }
    public void setPolicies(List<InsuranceBean> policies) {
        this.policies = policies;
    }
    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
    public void setSource(int source) {
        this.source = source;
    }
    public void setTop(int top) {
        this.top = top;
    }
    public void setTop_time(long top_time) {
        this.top_time = top_time;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }
    public void setUpdate_level_at(long update_level_at) {
        this.update_level_at = update_level_at;
    }

    /**
     * Prints only a subset of the fields, leaving out follows, lists, type and pin state; source
     * and agent_id appear in quotes even though they are numbers.
     */
    @Override
    public String toString() {
        return "Custom{" +
                "id=" + id +
                ", birthday='" + birthday + '\'' +
                ", gender=" + gender +
                ", head_image_url='" + head_image_url + '\'' +
                ", real_name='" + real_name + '\'' +
                ", phones='" + phones + '\'' +
                ", union_id='" + union_id + '\'' +
                ", source='" + source + '\'' +
                ", agent_id='" + agent_id + '\'' +
                ", pingyinName='" + pingyinName + '\'' +
                ", isFirst=" + isFirst +
                ", isInput=" + isInput +
                ", birthday_type=" + birthday_type +
                '}';
    }
}
