/*
 * Represents one scored item of a questionnaire. It points at its questionnaire, its aspect kind
 * and an optional parent item of the same type, so items can form a tree, and carries a weight,
 * remark, score, sort key and average score. The full constructor sets only the structural fields,
 * weight, remark and order; score and avgScore are filled later through setters. Equality is not
 * overridden, so two instances match only when they are the same object.
 */
package com.torleto.domain;

import java.io.Serializable;

public class QuestionnaireAspect implements Serializable {

	private static final long serialVersionUID = -8365349044721096833L;

	//标识
	private Integer id;
	
	//问卷
	private Questionnaire questionnaire;
	
	//问卷指标
	private SQuestionnaireAspect SQuestionnaireAspect;
	
	//上级指标
	private QuestionnaireAspect questionnaireAspect;
	
	//权重
	private Float weight;
	
	//备注
	private String comm;
	
	//评分
	private Float score;
	
	//排列序号
    private String ord;

    //平均分
    private Float avgScore;
    
    public QuestionnaireAspect(){
    	super();
    }
    
    /**
     * The second argument becomes the aspect-kind field and the third is stored as the parent-item
     * link; id, score and avgScore stay null.
     */
    public QuestionnaireAspect(
    		Questionnaire questionnaire,
    		SQuestionnaireAspect questionnaireAspectStyle,
    		QuestionnaireAspect questionnaireAspect,
    		Float weight,
    		String comm,
    		String ord){
    	super();
    	this.questionnaire=questionnaire;
    	this.SQuestionnaireAspect=questionnaireAspectStyle;
    	this.questionnaireAspect=questionnaireAspect;
    	this.weight=weight;
    	this.comm=comm;
    	this.ord=ord;
    }
    

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Float getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(Float avgScore) {
        this.avgScore = avgScore;
    }

    public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public Questionnaire getQuestionnaire() {
		return questionnaire;
	}

	public void setQuestionnaire(Questionnaire questionnaire) {
		this.questionnaire = questionnaire;
	}

	public SQuestionnaireAspect getSQuestionnaireAspect() {
		return SQuestionnaireAspect;
	}

	public void setSQuestionnaireAspect(
			SQuestionnaireAspect questionnaireAspectStyle) {
		this.SQuestionnaireAspect = questionnaireAspectStyle;
	}

	public QuestionnaireAspect getQuestionnaireAspect() {
		return questionnaireAspect;
	}

	public void setQuestionnaireAspect(
			QuestionnaireAspect questionnaireAspect) {
		this.questionnaireAspect = questionnaireAspect;
	}
	
	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	/**
	 * ord is a String here, unlike the Integer ord in other domain classes, so any comparison of
	 * it is textual, e.g. "10" sorts before "9".
	 */
	public String getOrd() {
		return ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}

}
