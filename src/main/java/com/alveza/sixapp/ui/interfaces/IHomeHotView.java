package com.alveza.sixapp.ui.interfaces;

import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.iview.IView;

import java.util.List;

/**
 * 项目：sixapp<br/>
 * 类描述：输入框内的文案和热搜<br/>
 */
public interface IHomeHotView extends IView {

    /**
     * 显示输框入中的文案
     */
    void showInputWord(SearchConfigDTO.InputWord inputWord);

    /**
     * 显示热搜词
     */
    void showHotWords(List<SearchConfigDTO.HotWord> list);
}
