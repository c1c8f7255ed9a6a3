/*
 * Drives a company picker: it builds a mixed list of Title or LetterTitle headers and
 * List<Company> sections, hands it to IChoiceCompanyView, filters companies by keyword and records
 * the chosen one. onCreate first shows the built-in companiesJson list, then loadCompanies fetches
 * from PlanStore on a bolts background thread and replaces the list on the UI thread. The
 * companies field is shared by those background tasks, search and buildPickerItems. RecordManager
 * keeps recent picks in preferences, and the analy methods pass search and selection events to the
 * trace helpers through AspectJ join points.
 */
package com.alveza.sixapp.plan;

import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.LimitQueue;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PlanStore;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.plan.model.CompaniesDTO;
import com.alveza.sixapp.plan.model.LetterTitle;
import com.alveza.sixapp.plan.model.Title;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class ChoiceCompanyPresenter implements IChoiceCompanyPresenter {

    private IChoiceCompanyView view;

    /**
     * Null until a load runs; onCreate fills it with the built-in list, and loadCompanies later
     * swaps in the fetched data, or the built-in list again on a null fetch.
     */
    private CompaniesDTO companies;

    private RecordManager recordManager;

    /**
     * Built-in id and name list, parsed again on every loadDefaultCompanies call.
     */
    private final String companiesJson = "[{\"id\":861,\"name\":\"平安\"},{\"id\":901,\"name\":\"国寿\"},{\"id\":186,\"name\":\"太平洋\"},{\"id\":223,\"name\":\"新华\"},{\"id\":166,\"name\":\"泰康\"},{\"id\":225,\"name\":\"太平\"},{\"id\":268,\"name\":\"人保寿险\"},{\"id\":207,\"name\":\"民生\"},{\"id\":290,\"name\":\"华夏\"},{\"id\":228,\"name\":\"富德生命\"},{\"id\":262,\"name\":\"阳光\"},{\"id\":284,\"name\":\"华泰\"},{\"id\":903,\"name\":\"友邦\"},{\"id\":904,\"name\":\"信诚\"},{\"id\":3103,\"name\":\"百年\"},{\"id\":902,\"name\":\"中意\"},{\"id\":142,\"name\":\"合众\"},{\"id\":882,\"name\":\"中英\"},{\"id\":81,\"name\":\"人保健康\"},{\"id\":605,\"name\":\"天安\"},{\"id\":941,\"name\":\"中宏\"},{\"id\":205,\"name\":\"中荷\"},{\"id\":309,\"name\":\"信泰\"},{\"id\":502,\"name\":\"英大\"},{\"id\":921,\"name\":\"工银安盛\"},{\"id\":942,\"name\":\"中德安联\"},{\"id\":4063,\"name\":\"东吴\"},{\"id\":4100,\"name\":\"前海\"},{\"id\":326,\"name\":\"同方全球\"},{\"id\":144,\"name\":\"大都会\"}]";

    public ChoiceCompanyPresenter(IChoiceCompanyView view) {
        this.view = view;
        this.recordManager = new RecordManager();
    }

    /**
     * Recent picks, held in a LimitQueue built with 3 and stored under key in PreferenceManager as
     * a JSON array of Company.
     */
    public static class RecordManager{
        final String key = "PLAN_COMPANY_SELECT_RECORD";
        LimitQueue<Company> records;

        public RecordManager() {
            if(records == null) {
                records = new LimitQueue<>(3);
            }
            String json = PreferenceManager.getStringData(key);
            try {
                if(!TextUtils.isEmpty(json)) {
                    Type type = new TypeToken<ArrayList<Company>>() {}.getType();
                    List<Company> list = new Gson().fromJson(json, type);
                    // getRecords reverses the queue's iteration order before save, so reversing
                    // here restores it: a queue iterating A, B, C is saved as [C, B, A], read
                    // back, reversed to A, B, C and offered in that order.
                    Collections.reverse(list);
                    for(Company company : list) {
                        records.offer(company);
                    }

                }
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }
        }

        /**
         * Writes the full getRecords list, so every save replaces the whole stored array.
         */
        private void save(){
            List<Company> list = getRecords();
            String value = new Gson().toJson(list);
            PreferenceManager.setData(key, value);
        }

        /**
         * Null is ignored. Only id and name are copied into a new Company marked with
         * setSikpSelected(true); any held entry with the same id is removed first, so a company
         * appears once, and the copy is offered and saved at once.
         */
        public void add2(Company companies) {
            if(companies == null){
                return;
            }
            Company company = new Company(companies.getCompanyId(), companies.getCompanyName());
            company.setSikpSelected(true);
            Iterator<Company> it = records.iterator();
            while (it.hasNext()) {
                if (it.next().getCompanyId().equals(company.getCompanyId())) {
                    it.remove();
                }
            }
            records.offer(company);
            save();
        }

        public int size(){
            return records.size();
        }

        /**
         * Builds a new list on every call, in reverse of the queue's iteration order.
         */
        public List<Company> getRecords() {
            List<Company> list = new ArrayList<>();
            Iterator<Company> it = records.iterator();
            for (; it.hasNext();){
                list.add(it.next());
            }
            Collections.reverse(list);
            return list;
        }
    }

    /**
     * Static join point parts, filled by initJoinPoints from the static initializer; each analy
     * method passes its part to Factory.makeJP along with its arguments.
     */
    private static JoinPoint.StaticPart analySearchPoint = null;
    private static JoinPoint.StaticPart analyCompanyChangePoint = null;
    private static JoinPoint.StaticPart analyCompanyChangeClickPoint = null;

    @SensorsTrace("search_return")
    private void analySearch(@SensorsTraceParam("keyword") String keyword,
                             @SensorsTraceParam("search_type") int searchType,
                             @SensorsTraceParam("has_result") boolean hasResult){
        // Conversions boxes the int and boolean so the join point's args array carries all three
        // values.
        JoinPoint analySearchPoint = Factory.makeJP(this.analySearchPoint, this, this, new Object[] {keyword,  Conversions.intObject(searchType),  Conversions.booleanObject(hasResult)});
        adviseSearchTrace(this, keyword, searchType, hasResult, analySearchPoint, SensorsTraceHelper.aspectOf(),(ProceedingJoinPoint) analySearchPoint);
    }

    private static final void proceedSearchTrace(ChoiceCompanyPresenter choiceCompanyPresenter, String keyword, int searchType, boolean hasResult, JoinPoint joinPoint) {
    }

    private static final Object adviseSearchTrace(ChoiceCompanyPresenter presenter, String keyword, int searchType, boolean hasResult, JoinPoint joinPoint, SensorsTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (!(method == null || !method.isAnnotationPresent(SensorsTrace.class))) {
            try {
                SensorsTraceHelper.dispatchTrace(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        proceedSearchTrace(presenter, keyword, searchType, hasResult, proceedingJoinPoint);
        return null;
    }

    @EventTrace("app-change-company")
    private void analyCompanyChange(@EventTraceParam("id") String companyId, String companyName){
        JoinPoint analyCompanyChangePoint = Factory.makeJP(this.analyCompanyChangePoint, this, this, companyId, companyName);
        adviseCompanyChangeTrace(this, companyId, companyName, analyCompanyChangePoint, EventTraceHelper.getInstance(),(ProceedingJoinPoint) analyCompanyChangePoint);
    }

    private static final void proceedCompanyChangeTrace(ChoiceCompanyPresenter choiceCompanyPresenter, String companyId, String companyName, JoinPoint joinPoint) {
    }

    private static final Object adviseCompanyChangeTrace(ChoiceCompanyPresenter presenter, String companyId, String companyName, JoinPoint joinPoint, EventTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (!(method == null || !method.isAnnotationPresent(EventTrace.class))) {
            try {
                EventTraceHelper.dispatch(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        proceedCompanyChangeTrace(presenter,companyId,companyName, proceedingJoinPoint);
        return null;
    }

    @EventTrace("app-change-company_click")
    private void analyCompanyChangeClick(@EventTraceParam("from") String from){
        JoinPoint analyCompanyChangeClickPoint = Factory.makeJP(this.analyCompanyChangeClickPoint, this, this, from);
        adviseEventTrace(this, from, analyCompanyChangeClickPoint, EventTraceHelper.getInstance(),(ProceedingJoinPoint) analyCompanyChangeClickPoint);
    }

    private static final void proceedEventTrace(ChoiceCompanyPresenter choiceCompanyPresenter, String from, JoinPoint joinPoint) {
    }

    private static final Object adviseEventTrace(ChoiceCompanyPresenter presenter, String from, JoinPoint joinPoint, EventTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (!(method == null || !method.isAnnotationPresent(EventTrace.class))) {
            try {
                EventTraceHelper.dispatch(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        proceedEventTrace(presenter,from, proceedingJoinPoint);
        return null;
    }

    static {
        initJoinPoints();
    }

    /**
     * Builds one static part per traced method from its name, declaring class, parameter types and
     * names and void return, matching the three analy methods.
     */
    private static void initJoinPoints(){
        Factory factory = new Factory("ChoiceCompanyPresenter.java", ChoiceCompanyPresenter.class);
        analySearchPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analySearch", "com.alveza.sixapp.plan.ChoiceCompanyPresenter", "java.lang.String:int:boolean", "keyword:searchType:hasResult", "", "void"), 217);
        analyCompanyChangePoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyCompanyChange", "com.alveza.sixapp.plan.ChoiceCompanyPresenter", "java.lang.String:java.lang.String", "id:name", "", "void"), 233);
        analyCompanyChangeClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyCompanyChangeClick", "com.alveza.sixapp.plan.ChoiceCompanyPresenter", "java.lang.String", "from", "", "void"), 238);
    }

    /**
     * Matches on a background thread and shows the result on the UI thread. An empty keyword, or
     * no list to search, yields the full picker items with headers rather than a flat Company
     * list, so the view must accept both shapes.
     */
    @Override
    public void search(final String keyword) {
        Task.callInBackground(new Callable<List>() {
            @Override
            public List call() throws Exception {
                List list = new ArrayList();
                if(companies == null){//未加载到列表, 重新加载列表
                    loadDefaultCompanies();
                }
                if(companies == null || TextUtils.isEmpty(keyword)){//加载保底列表失败或关键字为空
                    return buildPickerItems();
                }

                for(Company company : companies.getData().getHotCompanies()){
                    // A company matches when its name contains the keyword as typed or its pinyin
                    // name starts with the upper-cased keyword, so "hua" is tested as the prefix
                    // "HUA". Matches are copies marked with setSikpSelected(true), hot ones first.
                    if(!(company.getCompanyName().contains(keyword) || company.getPingyinName().startsWith(keyword.toUpperCase()))){
                        continue;
                    }
                    Company company1 = new Company(company.getCompanyId(), company.getCompanyName());
                    company1.setSikpSelected(true);
                    list.add(company1);
                }

                // loadCompanies drops hot ids from this list, so after a successful fetch no
                // company appears twice; in the built-in data this list is empty.
                for(Company company : companies.getData().getAllCompanies()){
                    if(!(company.getCompanyName().contains(keyword) || company.getPingyinName().startsWith(keyword.toUpperCase()))){
                        continue;
                    }
                    Company company1 = new Company(company.getCompanyId(), company.getCompanyName());
                    company1.setSikpSelected(true);
                    list.add(company1);
                }
                return list;
            }
        }).continueWith(new Continuation<List, Void>() {
            @Override
            public Void then(Task<List> task) throws Exception {
                // The empty-state flag is set before the list is shown, and the trace reports
                // searchType 0 and whether anything matched.
                List list = task.getResult();
                view.showEmptyState(list.isEmpty());
                view.showCompanies(list);
                analySearch(keyword,0,list.isEmpty()? false: true);
                return null;
            }
        },Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Shows the built-in list synchronously so the picker is not blank, then starts the fetch that
     * may replace it.
     */
    @Override
    public void onCreate() {
        loadDefaultCompanies();
        view.showCompanies(buildPickerItems());
        loadCompanies();
    }


    private void loadDefaultCompanies(){
        // Only the hot list has companies here, with pinyin names as the fetched ones get, so
        // search can read them; the all-companies list is empty.
        this.companies = new CompaniesDTO();
        // This local Companies shadows the field, which is reached through this.companies.
        CompaniesDTO.Companies companies = new CompaniesDTO.Companies();
        Type type = new TypeToken<ArrayList<Company>>() {}.getType();
        List<Company> hotCompanies = new Gson().fromJson(companiesJson, type);
        for(Company company : hotCompanies){
            company.initPingyingName();
        }
        companies.setHotCompanies(hotCompanies);
        companies.setAllCompanies(new ArrayList<Company>());
        this.companies.setData(companies);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Fetches, prunes, sorts and builds the items all on the background thread; only showing them
     * runs on the UI thread.
     */
    @Override
    public void loadCompanies() {
        Task.callInBackground(new Callable<List>() {
            @Override
            public List call() throws Exception {
                // A null fetch puts the built-in list back, so the picker keeps showing it and
                // later searches read it.
                companies = ServiceManager.fetchService(PlanStore.class).getCompanies();
                if(companies == null){
                    loadDefaultCompanies();
                    return buildPickerItems();
                }
                // Hot companies get pinyin names, and their ids are collected so the loop below
                // can drop them from the all-companies list.
                List<String> ids = new ArrayList<>(); //热门公司id列表
                for(Company company : companies.getData().getHotCompanies()){
                    company.initPingyingName();
                    ids.add(company.getCompanyId());
                }
                // Removal goes through the iterator so the list can shrink during the walk;
                // survivors get pinyin names for sorting and grouping.
                for(Iterator<Company> it = companies.getData().getAllCompanies().iterator(); it.hasNext(); ) {
                    Company c = it.next();
                    if(ids.contains(c.getCompanyId())){
                        it.remove();
                        continue;
                    }
                    c.initPingyingName();
                }

                // Orders by the first pinyin letter only, so 'B' minus 'A' is 1 and a B company
                // goes after an A one; Collections.sort is stable, so companies sharing a letter
                // keep their fetched order. Every name must be non-empty, since charAt(0) throws
                // otherwise.
                Comparator comparator = new Comparator<Company>() {
                    @Override
                    public int compare(Company o1, Company o2) {
                        return o1.getPingyinName().charAt(0) - o2.getPingyinName().charAt(0);
                    }
                };
                Collections.sort(companies.getData().getAllCompanies(), comparator);
                return buildPickerItems();
            }
        }).continueWith(new Continuation<List, Void>() {
            @Override
            public Void then(Task<List> task) throws Exception {
                // A failed task leaves the result null, and an empty list is skipped too, so the
                // view keeps what it already shows.
                List items = task.getResult();
                if(items != null && !items.isEmpty()) {
                    view.showCompanies(items);
                }
                return null;
            }
        },Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Returns alternating header and section entries: a Title with the saved records when there
     * are any, then, when companies is set, a Title with the hot list and up to four LetterTitle
     * groups. Sections are the lists themselves, not copies.
     */
    private List buildPickerItems(){
        List list = new ArrayList();
        if(recordManager.size() > 0) {
            list.add(new Title("历史记录"));
            list.add( recordManager.getRecords());
        }

        if(companies != null) {
            list.add(new Title("热门推荐"));

            list.add(companies.getData().getHotCompanies());
            // This local shadows the field for the rest of the block; a null list gives size 0 and
            // leaves only the hot section.
            List<Company> companies = this.companies.getData().getAllCompanies();
            int size = companies != null ? companies.size() : 0;

            Map<String,List<Company>> indexable = new HashMap();
            String aToFKey = "A-F";
            String gToLKey = "G-L";
            String mToRKey = "M-R";
            String sToZKey = "S-Z";
            indexable.put(aToFKey,new ArrayList<Company>());
            indexable.put(gToLKey,new ArrayList<Company>());
            indexable.put(mToRKey,new ArrayList<Company>());
            indexable.put(sToZKey,new ArrayList<Company>());


            for(int i =0;i<size;i++){
                Company company = companies.get(i);
                // Companies without a pinyin name are left out of every group.
                if(TextUtils.isEmpty(company.getPingyinName())){
                    continue;
                }
                char firstLetter = company.getPingyinName().charAt(0);
                String groupKey;
                // Grouping reads the first character, so a name starting with 'H' lands in G-L;
                // anything outside 'A' to 'R', lowercase letters and digits included, goes to S-Z.
                if(firstLetter >= 'A' && firstLetter <= 'F'){
                    groupKey = aToFKey;
                }else if(firstLetter >= 'G' && firstLetter <= 'L'){
                    groupKey = gToLKey;
                }else if(firstLetter >= 'M' && firstLetter <= 'R'){
                    groupKey = mToRKey;
                }else{
                    groupKey = sToZKey;
                }
                indexable.get(groupKey).add(company);
            }
            // Walks the keys in a fixed order, since HashMap iteration order is unspecified, and
            // emits only non-empty groups; input sorted by loadCompanies keeps each group in
            // letter order.
            for(int i =0;i<4;i++){
                String title = null;
                if(i==0){
                    title = aToFKey;
                }else if(i==1){
                    title = gToLKey;
                }else if(i==2){
                    title = mToRKey;
                }else if(i==3){
                    title = sToZKey;
                }
                List<Company> temp= indexable.get(title);
                if(!temp.isEmpty()){
                    list.add(new LetterTitle(title));
                    list.add(indexable.get(title));
                }
            }
        }
        return list;
    }

    /**
     * Null is ignored. The pick is saved to the records before PlanManager is updated, then the
     * view closes and both traces are sent, with the click source falling back to "vplan_index"
     * when the view gives none. Integer.valueOf needs a decimal id, or it throws
     * NumberFormatException after the record is already saved.
     */
    @Override
    public void selectCompany(Company company) {
        if(company == null){
            return;
        }
        this.recordManager.add2(company);
        PlanManager.getPlanManager().setCompany(Integer.valueOf(company.getCompanyId()), company.getCompanyName());
        view.finish();
        analyCompanyChange(company.getCompanyId(),company.getCompanyName());
        analyCompanyChangeClick( view.getTraceSource() != null ? view.getTraceSource() : "vplan_index" );
    }

}
