/*
 * Turns one metadata string into a LibInfo; Injector skips null results.
 */
package com.zalrivia.library.basecore.lib.injector;

/**
 * @Description:  第三方库信息解析的接口
 */
public interface ILibInfoParser {
    LibInfo parseLibInfo(String libInfoString);
}
