/*
 * Checked exception that carries an Errors collection; printing its stack trace prints the
 * formatted error messages instead, headed by the exception message or by the class name when
 * there is none.
 */
package mirevel.exception;

import java.io.PrintStream;

public class ErrorsException extends Exception{
	private final Errors errors;
	public ErrorsException(Errors errors) {
		this.errors = errors;
	}
	public ErrorsException(String msg,Errors errors) {
		super(msg);
		this.errors = errors;
	}
	public Errors getErrors(){return this.errors;}
	@Override
	public void printStackTrace(PrintStream s) {
		s.append(formatErrors());
		s.append('\n');
	}
	private String getHead() {
		String head=getMessage();
		if(head==null){
			head="ErrorsException";
		}
		return head;
	}
	public String formatErrors(String head){
		return Errors.format(head, errors.getMessages());
	}
	public String formatErrors(){
		return formatErrors(getHead());
	}
}
