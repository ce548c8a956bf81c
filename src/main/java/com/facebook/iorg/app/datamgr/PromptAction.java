/*
 * Two screens: the blocked-data prompt and the data-allowed message.
 */
package com.facebook.iorg.app.datamgr;

/**
 * What IorgDataManagerPromptActivity shows; the name is the intent's action.
 */
public enum PromptAction {
  PROMPT_DATA_BLOCKED,
  SHOW_DATA_ALLOWED
}
