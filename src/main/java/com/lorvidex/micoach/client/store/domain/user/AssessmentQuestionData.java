package com.lorvidex.micoach.client.store.domain.user;

/**
 * The user's answer to the question asked after the assessment workout.
 */
public class AssessmentQuestionData {

    /**
     * What the question asks for.
     */
    public enum QuestionType {
        AVERAGE_SPEED(1);

        private final int value;

        QuestionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final QuestionType questionType;

    private final int answerValue;

    public AssessmentQuestionData(QuestionType questionType, int answerValue) {
        this.questionType = questionType;
        this.answerValue = answerValue;
    }

    public QuestionType getQuestionType() {
        return questionType;
    }

    public int getAnswerValue() {
        return answerValue;
    }
}
