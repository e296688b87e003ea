/*
 * Supplies score rules by type and rank or by type id, a month's income, and whether to wait for
 * an update event.
 */
package br.com.telrarel.interfaces;

import br.com.telrarel.gen.GBScoreRule;
import br.com.telrarel.util.ScoreRuleEnum;

public interface WellnessScoreRuleSource {

    GBScoreRule getScoreRule(ScoreRuleEnum ruleType, int rank);

    GBScoreRule getScoreRule(Long ruleTypeId);

    Float incomeForMonth(int month);

    boolean shouldWaitForUpdateEvent();
}
