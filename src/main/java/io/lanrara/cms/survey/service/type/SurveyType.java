/*
 * Defines the two survey kinds, GENERAL and QUIZ, as EnumType constants with order, name, label,
 * description and message key.
 */
package io.lanrara.cms.survey.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 설문 종류
 */
public class SurveyType extends EnumType<SurveyType> {

    /**
     * GENERAL carries order 10 and QUIZ 20.
     */
    public static final SurveyType GENERAL = new SurveyType(10, "GENERAL", "General", "일반 설문", "general");
    public static final SurveyType QUIZ = new SurveyType(20, "QUIZ", "Quiz", "퀴즈", "quiz");

    public SurveyType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private SurveyType() {
    }
}
