/*
 * Supplies the pages of a drop-down filter menu: a two-level insurance list, a company grid and an
 * age grid. The lists are first read from the ZdbFilterManager singleton and later replaced
 * through the set methods. getView builds each page and keeps it in a field, and the set methods
 * push new lists into those stored views, so a page must be built before its setter runs. The
 * setters keep an id-less "all" entry at index 0 of each list. Every final choice on any page ends
 * in dispatchFilterDone, which passes the tab index, display title, id and optional sub id to the
 * OnFilterDoneListener.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.adapter.SimpleGridTextAdapter;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;
import com.baiiu.filter.typeview.DoubleListView;
import com.baiiu.filter.typeview.SingleGridView;
import com.baiiu.filter.util.CommonUtil;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.entity.ZdbAge;
import com.alveza.sixapp.entity.ZdbInsurance;
import com.alveza.sixapp.entity.ZdbInsurancesType;
import com.alveza.sixapp.managers.ZdbFilterManager;

import java.util.ArrayList;
import java.util.List;

public class DropMenuAdapter implements MenuAdapter {

    private final Context context;
    private String[] titles;

    private OnFilterDoneListener listener;

    /**
     * Backing lists for the three pages. The set methods replace them and make sure index 0 holds
     * an entry with no id.
     */
    List<ZdbInsurancesType> insuranceTypes;
    List<Company> companies;
    List<ZdbAge> ages;
    /**
     * Built in getView and null until then. The set methods use these without a null check; only
     * setLeftWidth checks.
     */
    DoubleListView<ZdbInsurance, ZdbInsurance> insuranceView;
    SingleGridView<Company> companyView;
    SingleGridView<ZdbAge> ageView;

    /**
     * Tab indexes. They match the cases in getView and the first argument passed to the listener.
     */
    public static final int TAB_INSURANCE = 0;
    public static final int TAB_COMPANY = 1;
    public static final int TAB_AGE = 2;

    /**
     * The initial lists come straight from the manager and get no leading "all" entry here; only
     * the set methods add it.
     */
    public DropMenuAdapter(Context context, String[] titles, OnFilterDoneListener couponListener) {
        this.context = context;
        this.titles = titles;

        this.listener = couponListener;

        insuranceTypes = ZdbFilterManager.getInstance().getInsurancesTypes();
        companies = ZdbFilterManager.getInstance().getCompanies();
        ages = ZdbFilterManager.getInstance().getAges();
    }

    @Override
    public int getMenuCount() {
        // The tab count comes from the titles array, while getView builds pages only for positions
        // 0 to 2.
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        return 0;
    }

    @Override
    public View getView(int tabPosition, FrameLayout parentContainer) {
        // For positions 0 to 2 a new page is built on every call, replacing this lookup. Any other
        // position returns the existing child, which is null when the container has no child at
        // that index.
        View view = parentContainer.getChildAt(tabPosition);

        switch (tabPosition) {
            case 0:
                view = createInsuranceView();
                break;

            case 1:
                view = createCompanyView();
                break;

            case 2:
                view = createAgeView();
                break;

            default:
                break;
        }

        return view;
    }

    @Override
    public void onItemSelected(int headPosition, int pos) {
    }

    public void onTabSelected(final int tabPosition) {
    }

    @Override
    public void onMenuOpened() {
        // Calls onTabSelected once for each tab whose backing list is null or empty; tabs that
        // have data are skipped.
        if (insuranceTypes == null || insuranceTypes.isEmpty()) {
            onTabSelected(TAB_INSURANCE);
        }
        if (companies == null || companies.isEmpty()) {
            onTabSelected(TAB_COMPANY);
        }
        if (ages == null || ages.isEmpty()) {
            onTabSelected(TAB_AGE);
        }
    }

    private View createInsuranceView() {
        // The left column lists insurance types and the right column lists their subclasses; both
        // adapters show the item name.
        insuranceView = new DoubleListView<ZdbInsurance, ZdbInsurance>(context)
                .leftAdapter(new SimpleTextAdapter<ZdbInsurance>(null, context) {
                    @Override
                    public String provideText(ZdbInsurance tdbInsurance) {
                        return tdbInsurance.getName();
                    }
                })
                .rightAdapter(new SimpleTextAdapter<ZdbInsurance>(null, context) {
                    @Override
                    public String provideText(ZdbInsurance insurance) {
                        return insurance.getName();
                    }
                })
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<ZdbInsurance, ZdbInsurance>() {
                    @Override
                    public List<ZdbInsurance> provideRightList(ZdbInsurance insurance, int position) {
                        // Position 0, or a type without subclasses, yields null. In that case the
                        // choice is reported at once and the right column receives nothing.
                        List<ZdbInsurance> children = getSubclasses2(position);
                        if (CommonUtil.isEmpty(children)) {
                            // Index 0 is the leading "all" type. It reports the tab's own title
                            // with a null id, which clears this filter.
                            boolean isInsuranceAll = position == 0;
                            String insuranceTitle = isInsuranceAll? "险种": insurance.getName();
                            String insuranceId = isInsuranceAll ? null : insurance.getId();
                            dispatchFilterDone(TAB_INSURANCE, insuranceTitle, insuranceId,null);
                        }
                        return children;
                    }
                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<ZdbInsurance, ZdbInsurance>() {
                    @Override
                    public void onRightItemClick(ZdbInsurance left, ZdbInsurance right) {
                        // The entry that loadSubclasses prepends is given only a name, so a null
                        // id marks it. Its title falls back to the parent type's name, while the
                        // parent id is still sent with a null sub id.
                        boolean isSubAll = right.getId() == null;
                        String title = isSubAll ? left.getName() : right.getName();
                        dispatchFilterDone(TAB_INSURANCE, title, left.getId(), right.getId());
                    }
                });

        insuranceView.setLeftList(toInsuranceItems(), 0);
        // loadSubclasses returns null for position 0, so the right column starts with no list
        // while the first left entry is selected.
        insuranceView.setRightList(getSubclasses2(0), 0);
        insuranceView.getLeftListView().setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        return insuranceView;
    }

    private View createCompanyView() {
        companyView = new SingleGridView<Company>(context)
                .adapter(new SimpleGridTextAdapter<Company>(null, context) {
                    @Override
                    public String provideText(Company company) {
                        return company.getCompanyName();
                    }
                })
                .onItemClick(new OnFilterItemClickListener<Company>() {
                    @Override
                    public void onItemClick(Company company, int position) {
                        boolean isAll = position == 0;//第一项：不限
                        // Position 0 shows the tab's default title. Its id is whatever the first
                        // company holds, which is null for the entry setCompanies inserts.
                        String title = isAll? "公司":company.getCompanyName();
                        String companyId = company.getCompanyId();
                        dispatchFilterDone(TAB_COMPANY, title, companyId,null);
                    }
                });

        companyView.setList(companies, -1);

        return companyView;
    }

    private View createAgeView() {
        ageView = new SingleGridView<ZdbAge>(context)
                .adapter(new SimpleGridTextAdapter<ZdbAge>(null, context) {
                    @Override
                    public String provideText(ZdbAge zdbAge) {
                        return zdbAge.name;
                    }
                })
                .onItemClick(new OnFilterItemClickListener<ZdbAge>() {
                    @Override
                    public void onItemClick(ZdbAge item, int position) {
                        boolean isAll = position == 0;//第一项：不限
                        // Same pattern as the company page: position 0 shows the tab's default
                        // title, and the id comes from the item.
                        String title = isAll? "年龄":item.name;
                        String ageId = item.id;
                        dispatchFilterDone(TAB_AGE, title, ageId,null);
                    }
                });

        ageView.setList(ages, -1);

        return ageView;
    }

    /**
     * Replaces the type list, then selects the left and right entries that hold the subclass whose
     * id equals insuranceId. A null or empty insuranceId selects the first left entry and index 0
     * on the right.
     */
    public void setInsuranceTypes(List<ZdbInsurancesType> list, String insuranceId) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // A leading entry is added only when the list is empty or its first item has an id, so a
        // list already starting with an id-less entry gets no second one. A non-null caller list
        // is changed in place.
        if (list.isEmpty() || StringUtils.isNotEmpty(list.get(0).getId())) {
            ZdbInsurancesType allType = new ZdbInsurancesType();
            allType.setName("全部");
            list.add(0, allType);
        }
        insuranceTypes = list;

        int leftPosition = 0, rightPosition = -1;
        // Scans every subclass of every type without breaking, so the last match wins. Types with
        // null subclasses are skipped.
        if(StringUtils.isNotEmpty(insuranceId)){
            for(int i = 0; i< insuranceTypes.size(); i++){
                if(insuranceTypes.get(i).getSubclasses() == null){
                    continue;
                }
                for(int j = 0; j<insuranceTypes.get(i).getSubclasses().size(); j++){
                    if (insuranceId.equals(insuranceTypes.get(i).getSubclasses().get(j).getId())){
                        leftPosition = i;
                        // When the subclasses already begin with the "全部" entry, the index is
                        // shifted down by one so that the +1 below lands back on j. For example, a
                        // match at j=3 gives 2, and 2+1 selects index 3.
                        rightPosition = "全部".equals(insuranceTypes.get(i).getSubclasses().get(0).getName()) ? j - 1 : j;
                    }
                }
            }
        }
        insuranceView.setLeftList(toInsuranceItems(), leftPosition);
        // The +1 turns the no-match value -1 into index 0, the "all" sub entry. A match at j=2 in
        // a list with no "all" entry gives 2; loadSubclasses then prepends the entry, so index 3
        // still points at the match.
        insuranceView.setRightList(getSubclasses2(leftPosition), rightPosition+1);
    }

    /**
     * Same scheme as setInsuranceTypes for the company grid. Position 0, the inserted "all"
     * company built with a null id, is used when companyId is empty or not found.
     */
    public void setCompanies(List<Company> list, String companyId) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.isEmpty() || StringUtils.isNotEmpty(list.get(0).getCompanyId())) {
            Company allCompany = new Company(null, "全部");
            list.add(0, allCompany);
        }
        companies = list;

        int position = 0;
        if(StringUtils.isNotEmpty(companyId)){
            for(int i=0; i<companies.size(); i++){
                if(companyId.equals(companies.get(i).getCompanyId())){
                    position = i;
                }
            }
        }
        companyView.setList(companies, position);
    }

    /**
     * Same scheme for the age grid. The inserted entry gets only a name, so its id is left at its
     * default.
     */
    public void setAges(List<ZdbAge> list, String ageId) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.isEmpty() || StringUtils.isNotEmpty(list.get(0).id)) {
            ZdbAge allAge = new ZdbAge();
            allAge.name = "不限年龄";
            list.add(0, allAge);
        }
        ages = list;

        int position = 0;
        if(StringUtils.isNotEmpty(ageId)){
            for(int i=0; i<ages.size(); i++){
                if(ageId.equals(ages.get(i).id)){
                    position = i;
                }
            }
        }
        ageView.setList(ages, position);
    }

    /**
     * Has no effect until the insurance page has been built.
     */
    public void setLeftWidth(int width){
        if(insuranceView != null){
            insuranceView.setLeftWidth(width);
        }
    }

    /**
     * Returns the subclasses of the type at position, with a "全部" entry at index 0. Returns null
     * for position 0, for an empty type list, and for a type with no subclasses.
     */
    private List<ZdbInsurance> loadSubclasses(int position) {
        if (insuranceTypes == null || insuranceTypes.isEmpty() || position == 0) {
            return null;
        }
        List<ZdbInsurance> children = insuranceTypes.get(position).getSubclasses();
        if (children == null || children.isEmpty()) {
            return null;
        }
        // Insertion changes the type's own subclass list. The name check keeps repeated calls from
        // prepending more than one entry.
        if (!children.get(0).getName().equals("全部")) {
            ZdbInsurance item = new ZdbInsurance();
            item.setName("全部");
            children.add(0, item);
        }
        return children;
    }

    /**
     * Copies each type's name and id into a ZdbInsurance so both columns use one item type. A null
     * or empty type list gives an empty list.
     */
    private List<ZdbInsurance> toInsuranceItems(){
        List<ZdbInsurance> list = new ArrayList<>();
        if(insuranceTypes == null ||insuranceTypes.isEmpty()){
            return list;
        }
        for (ZdbInsurancesType type:insuranceTypes){
            ZdbInsurance item = new ZdbInsurance();
            item.setName(type.getName());
            item.setId(type.getId());
            list.add(item);
        }
        return list;
    }

    private List<ZdbInsurance> getSubclasses2(int insuranceParentPosition){
        return loadSubclasses(insuranceParentPosition);
    }

    /**
     * Value carries the subclass id for the insurance page and is null for the other pages.
     * Nothing is sent while no listener is set.
     */
    private void dispatchFilterDone(int tabPosition, String title, String id, String value) {
        if (listener != null) {
            listener.onFilterDone(tabPosition, title, id, value);
        }
    }

}
