/*
 * One password recovery question and its answer, as stored in the passwordrecovery table.
 */
package kk.video.datasources;

public class ForgetPwdBean
{
	String question, answer;

	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}

}
