/*
 * Holds the app's shared in-memory state as one lazily created instance: parsed server responses,
 * plus lookup maps and lists derived from them. Most setters only store a value, but four also
 * rebuild derived data. setSubscriptionResponse refills the plan list, setAppLanguageStringLabel
 * the label map, setFaqQuestionAnswerMap the FAQ map, and setLanguageMap fills the language map
 * and list from the stored first-launch JSON. Rebuilt collections are replaced, not merged.
 * Getters return the field objects themselves, so a caller sees a later rebuild only after
 * fetching again.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppPreferences;

public class ModelManager {


    public void resetModel() {
    }


    /**
     * Created by the first getInstance call and replaceable through setInstance; every field below
     * lives on whichever instance is current.
     */
    public static ModelManager instance = null;


    public VerifyUserResponse verifyUserResponse;

    public RegularLaunchResponse launchData;

    public Map<String, String> pageTitleMap;

    public PredictionResponse predictionResponse;

    /**
     * Maps a language display name to its language code; the matching names, in input order, go
     * into languageList.
     */
    public Map<String, String> languageMap;

    public ArrayList<String> languageList;

    public HashMap<String, Questions> categoryQuestionMap;

    public Map<String,FaqQuestionAnswer> faqQuestionAnswerMap;

    public SubscriptionResponse subscriptionResponse;

    public AppLanguageStringLabel appLanguageStringLabel;

    public Map<String, String> stringLabelMap;

    public HashMap<String, Article> articleHashMap;

    public ArrayList<String> articleList;

    /**
     * Maps an article id to its tab position; stays null until the first setArticleTabPosition
     * call.
     */
    public Map<String, Integer> articleTabPosMap;

    public BurningQuestionResponse burningQuestionResponse;

    public List<PurchaseQuestionAnswerResponse.PurchaseQuesAnswer> pastQuesPurchaseList;

    public List<PurchaseSwingAnswerResponse.PurchaseSwingAnswer> pastSwingPurchaseList;

    /**
     * Current plans come first, each flagged as current, followed by available plans flagged as
     * not current.
     */
    public ArrayList<SubsPlanData> subscriptionPlanList;

    public Map<String,ArrayList<SubsPlanData>> subscriptionPlanMap;


    /**
     * will return singleton ModelManager instance.
     *
     * @return Singleton instance
     */
    public static ModelManager getInstance() {
        if (null == instance) {
            instance = new ModelManager();
        }
        return instance;
    }

    public static void setInstance(ModelManager userInstance) {
        instance = userInstance;
    }

    /**
     * Pairs two comma-separated lists by index. For example, "English,Hindi" with "en,hi" gives
     * English to en and Hindi to hi, with the list [English, Hindi]. The code list needs at least
     * as many entries as the name list, or indexing throws; extra codes are ignored. When either
     * argument is null or empty, both collections fall back to English and Hindi.
     */
    private void setLanguageMap(String languageNames, String languageCode) {
        languageMap = new HashMap<>();
        languageList = new ArrayList<>();

        if (languageNames != null && languageCode != null && !languageCode.isEmpty()
                && !languageNames.isEmpty()) {
            String[] languageNameArray = languageNames.split(",");
            String[] languageCodeArray = languageCode.split(",");
            if (languageNameArray != null && languageCodeArray != null) {
                for (int i = 0; i < languageNameArray.length; i++) {
                    languageMap.put(languageNameArray[i], languageCodeArray[i]);
                    languageList.add(languageNameArray[i]);
                }
                // Returning here skips the fallback. So a non-empty input such as "," that splits
                // into no entries leaves both collections empty.
                return;
            }
        }

        languageMap.put("English", "en");
        languageList.add("English");
        languageMap.put("Hindi", "hi");
        languageList.add("Hindi");
    }

    /**
     * Requires the response, its app data, inner response and subscription to be non-null. Each
     * plan group may be absent, but a present group needs a non-null plan list. Flags are written
     * onto the passed plan objects themselves, and null entries are skipped.
     */
    private void setSubscriptionList(final SubscriptionResponse response) {
        subscriptionPlanList = new ArrayList<>();
        if (response.getAppData().getResponse().getSubscription().getCurrentPlans() != null) {
            for (SubsPlanData data : response.getAppData().getResponse().getSubscription().getCurrentPlans().getPlanData()) {
                if (data != null) {
                    data.setCurrentPlan(true);
                    subscriptionPlanList.add(data);
                }
            }
        }

        if (response.getAppData().getResponse().getSubscription().getAvailablePlans() != null) {
            for (SubsPlanData data : response.getAppData().getResponse().getSubscription().getAvailablePlans().getPlanData()) {
                if (data != null) {
                    data.setCurrentPlan(false);
                    subscriptionPlanList.add(data);
                }
            }
        }
    }

    public AppLanguageStringLabel getAppLanguageStringLabel() {
        return appLanguageStringLabel;
    }

    public HashMap<String, Article> getArticleHashMap() {
        return articleHashMap;
    }

    public ArrayList<String> getArticleList() {
        return articleList;
    }

    /**
     * Returns 1 before any position has been stored. Once the map exists, an id never stored makes
     * get return null, and unboxing that to int throws NullPointerException.
     */
    public int getArticleTabPosition(String articleId) {
        if (articleTabPosMap == null) {
            return 1;
        }
        return articleTabPosMap.get(articleId);
    }

    public BurningQuestionResponse getBurningQuestionResponse() {
        return burningQuestionResponse;
    }

    public HashMap<String, Questions> getCategoryQuestionMap() {
        return categoryQuestionMap;
    }

    public ArrayList<String> getLanguageList() {
        return languageList;
    }

    public Map<String, String> getLanguageMap() {
        return languageMap;
    }

    public RegularLaunchResponse getLaunchData() {
        return launchData;
    }

    public Map<String, String> getPageTitleMap() {
        return pageTitleMap;
    }

    public PredictionResponse getPredictionResponse() {
        return predictionResponse;
    }

    public Map<String, String> getStringLabelMap() {
        return stringLabelMap;
    }

    public ArrayList<SubsPlanData> getSubscriptionPlanList() {
        return subscriptionPlanList;
    }

    public Map<String,ArrayList<SubsPlanData>> getSubscriptionPlanMap() {
        return subscriptionPlanMap;
    }

    public SubscriptionResponse getSubscriptionResponse() {
        return subscriptionResponse;
    }

    public VerifyUserResponse getVerifyUserResponse() {
        return verifyUserResponse;
    }

    /**
     * Null stores null and leaves an empty label map. Otherwise each entry is copied in, and a
     * repeated key keeps its last value.
     */
    public void setAppLanguageStringLabel(AppLanguageStringLabel appLanguageStringLabel) {
        this.appLanguageStringLabel = appLanguageStringLabel;

        stringLabelMap = new HashMap<>();
        if (appLanguageStringLabel != null) {
            for (LocalizedContentKeyValue localizedContentKeyValue : appLanguageStringLabel.getAppData().getResponse().getLocalizedContent().getKeyValue()) {
                stringLabelMap.put(localizedContentKeyValue.getKey(), localizedContentKeyValue.getValue());
            }
        }
    }

    public void setArticleHashMap(HashMap<String, Article> articleHashMap) {
        this.articleHashMap = articleHashMap;
    }

    public void setArticleList(ArrayList<String> list) {
        this.articleList = list;
    }

    /**
     * Creates the map on first use; storing the same id again overwrites its position.
     */
    public void setArticleTabPosition(String articleId, int pos) {
        if (articleTabPosMap == null) {
            articleTabPosMap = new HashMap<>();
        }
        articleTabPosMap.put(articleId, pos);
    }

    public void setBurningQuestionResponse(BurningQuestionResponse burningQuestionResponse) {
        this.burningQuestionResponse = burningQuestionResponse;
    }

    public void setCategoryQuestionMap(HashMap<String, Questions> categoryQuestionMap) {
        this.categoryQuestionMap = categoryQuestionMap;
    }

    /**
     * Rebuilds the FAQ map only when a response exists and its status code is "0"; otherwise the
     * previous map, or null, stays. Entries are keyed by number, a repeated number keeps the last
     * entry, and null entries are skipped. faqResponse, its app data and the status code must be
     * non-null.
     */
    public void setFaqQuestionAnswerMap(final FaqAppResponse faqResponse) {
        if (faqResponse.getAppData().getResponse() != null && faqResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")){
            faqQuestionAnswerMap = new HashMap<>();
            for (FaqQuestionAnswer faqQuestionAnswer : faqResponse.getAppData().getResponse().getFaqContent().getQuestionAnswer()){
                if (faqQuestionAnswer != null){
                    faqQuestionAnswerMap.put(faqQuestionAnswer.getNumber(),faqQuestionAnswer);
                }
            }
        }
    }

    public void setLanguageMap() {
        // The language lists come from this stored text, not from launchData.
        String firstLaunchResponse = AppPreferences.getInstance().getFirstLaunchResponse();
        FirstLaunchAppData launchRes = null;
        ObjectMapper mapper = new ObjectMapper();
        // Any failure, including a null stored string whose toString throws NullPointerException,
        // leaves launchRes null and so leads to the English and Hindi defaults. Only an
        // IOException is printed.
        try {
            launchRes = mapper.readValue(firstLaunchResponse.toString(), FirstLaunchAppData.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError | Exception e) {
        }

        if (launchRes != null) {

            // The parsed app data, response and launch data must be present; only the two language
            // strings may be null or empty.
            setLanguageMap(launchRes.getAppData().getResponse().getAppLaunchData().getSupportedLanguageNames(),
                    launchRes.getAppData().getResponse().getAppLaunchData().getSupportedLanguageCodes());
        } else {
            setLanguageMap(null, null);
        }
    }

    public void setLaunchData(RegularLaunchResponse launchData) {
        this.launchData = launchData;
    }

    public void setPageTitleMap(Map<String, String> pageTitleMap) {
        this.pageTitleMap = pageTitleMap;
    }

    public void setPredictionResponse(PredictionResponse predictionResponse) {
        this.predictionResponse = predictionResponse;
    }

    public void setSubscriptionPlanMap(Map<String, ArrayList<SubsPlanData>> subscriptionPlanMap) {
        this.subscriptionPlanMap = subscriptionPlanMap;
    }

    public void setSubscriptionResponse(SubscriptionResponse subscriptionResponse) {
        // The value is stored first and the plan list is then rebuilt from the same object, so the
        // argument must be non-null.
        this.subscriptionResponse = subscriptionResponse;
        setSubscriptionList(subscriptionResponse);
    }

    public void setVerifyUserResponse(VerifyUserResponse verifyUserResponse) {
        this.verifyUserResponse = verifyUserResponse;
    }
}
