package it.fw.mktg.web.fwwidget.core.live;

/**
 * Element type of LiveParser's result.
 */
public class Match {
}
