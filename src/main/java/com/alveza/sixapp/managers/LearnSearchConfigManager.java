/*
 * Keeps the search config and cycles through its input words with a class-wide index.
 * currentInputTitle moves the index forward before reading, while currentInputWord reads the
 * current word without moving it.
 */
package com.alveza.sixapp.managers;

import com.alveza.sixapp.data.net.dto.SearchConfigDTO;

public class LearnSearchConfigManager{
    private SearchConfigDTO.Config config;
    /**
     * Static, so the position is shared by every caller and kept when setConfig swaps the config.
     */
    private static int inputWordIndex;
    private static LearnSearchConfigManager instance = null;

    private LearnSearchConfigManager() {
    }

    public static LearnSearchConfigManager getInstance(){
        if(instance == null){
            instance = new LearnSearchConfigManager();
        }
        return instance;
    }

    private SearchConfigDTO.InputWord nextInputWord(){
        if(config != null && config.inputWords != null && !config.inputWords.isEmpty()){
            // Moves forward before reading, so with 3 words and index 0 the titles returned are
            // words 1, 2, 0, and so on; the modulo keeps it in range.
            inputWordIndex = (++inputWordIndex) % config.inputWords.size();
            return config.inputWords.get(inputWordIndex);
        }
        return null;
    }

    public void setConfig(SearchConfigDTO.Config config) {
        this.config = config;
    }

    public SearchConfigDTO.InputWord currentInputWord(){
        if(config != null && config.inputWords != null && !config.inputWords.isEmpty()){
            // The modulo also guards against a new config with fewer words than the saved index.
            return config.inputWords.get(inputWordIndex % config.inputWords.size());
        }
        return null;
    }

    public String currentInputTitle(){
        // Each call moves the rotation forward, so two calls in a row return different titles.
        SearchConfigDTO.InputWord inputWord = nextInputWord();
        if(inputWord == null){
            return null;
        }else{
            return inputWord.title;
        }
    }

    public SearchConfigDTO.Config getConfig() {
        return config;
    }

}
