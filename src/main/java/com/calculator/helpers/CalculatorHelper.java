/*
 * Turns calculator keypad input into a number. checkString edits the expression text one key at a
 * time, keeping operators, parentheses, signs, decimal points and percents in a usable shape;
 * calculate later rewrites each percent into plain arithmetic with procesPercentNEW, trims
 * dangling operators with prepareString and evaluates the text with a recursive-descent parser.
 * procesMemoryE separately expands exponent notation into a multiplication or division by a power
 * of ten. All of them share one alphabet: digits, '.', '+', '-', 'x' for multiply, '÷' for divide,
 * parentheses and '%'; the class keeps no state.
 */
package com.calculator.helpers;

import android.util.Log;

public class CalculatorHelper {

	public CalculatorHelper() {
	}

	/**
	 * Makes an unfinished expression evaluable: a lone "-" or "(" becomes "0", trailing operators
	 * and '(' are stripped one by one, so "5+3x(" becomes "5+3", and null or fully stripped text
	 * such as "x" becomes "0".
	 */
	public static String prepareString(String s) {
		if (s != null && s.length() > 0) {
			if (s.equalsIgnoreCase("-") || s.equalsIgnoreCase("(")) {
				s = "0";
			}
			// The loop runs at most the original length times and removes one character per pass,
			// so charAt never sees an empty string.
			for (int i = s.length(); i > 0; i--) {
				char lastChar = s.charAt(s.length() - 1);
				if (lastChar == '+' || lastChar == '-' || lastChar == 'x' || lastChar == '÷' || lastChar == '(') {
					s = s.substring(0, s.length() - 1);
				} else {
					break;
				}
			}
		}

		if (s == null || s.length() == 0) {
			s = "0";
		}

		return s;
	}

	/**
	 * Processes percent expression NEW
	 * 
	 * @param expr
	 *            - input expression
	 * @return Returns the expression with every percent part rewritten as
	 *         plain operations
	 */
	private static String procesPercentNEW(String expr) {
		if (expr == null || expr.isEmpty()) {
			return expr;
		}

		// Each pass rewrites the last remaining '%' into text with no '%', so the loop runs once
		// per percent sign, right to left; earlier percents wait inside startExpr.
		while (expr.contains("%")) {
			StringBuilder stringBuilder = new StringBuilder();
			Log.d("ProcenatLog", "##############################################################################");

			int procentCurrentIndex = expr.lastIndexOf("%");

			// Find Right operation
			int rightOpIndex = 0;
			char rightOperation = '0';
			if (procentCurrentIndex + 1 < expr.length()) {
				rightOperation = expr.charAt(procentCurrentIndex + 1);
				if (rightOperation == '+' ||
								rightOperation == '-' ||
								rightOperation == 'x' ||
								rightOperation == '÷') {

					rightOpIndex = procentCurrentIndex + 1;
				} else {
					rightOperation = '0';
				}
			}
			Log.d("ProcenatLog", "Right operation: " + rightOperation + " # Right operation position: " + rightOpIndex);

			// ProcenatSecondValue
			int secondValuePosition = 0;
			int tempSecondPosition = procentCurrentIndex - 1;
			// The second value is the run of digits and dots just before '%', gathered backwards
			// and reversed; secondValuePosition ends at its first character.
			while (tempSecondPosition >= 0) {
				char secondValueChar = expr.charAt(tempSecondPosition);
				if ((secondValueChar >= '0' && secondValueChar <= '9') || secondValueChar == '.') {
					stringBuilder.append(secondValueChar);
					secondValuePosition = tempSecondPosition;
					tempSecondPosition--;
				} else {
					break;
				}
			}
			String secondValue = stringBuilder.reverse().toString();

			// Find Left operation and Second value
			int leftOperationPosition = secondValuePosition - 1;
			char leftOperation = '0';
			int firstValuePosition = 0;
			if (leftOperationPosition >= 0) {
				leftOperation = expr.charAt(leftOperationPosition);
				if (leftOperation == '+' ||
								leftOperation == '-' ||
								leftOperation == 'x' ||
								leftOperation == '÷') {

					// A '-' preceded by another operator is a sign: in "5x-10%" the second value
					// becomes "-10" and the left operation stays 'x'.
					if (leftOperation == '-') {
						int beforeMinusPosition = leftOperationPosition - 1;
						if (beforeMinusPosition >= 0) {
							leftOperation = expr.charAt(beforeMinusPosition);
							if (leftOperation == '+' ||
											leftOperation == '-' ||
											leftOperation == 'x' ||
											leftOperation == '÷') {
								// The minus belongs to the second value
								secondValue = "-" + secondValue;
								secondValuePosition--;
							} else {
								leftOperation = expr.charAt(leftOperationPosition);
							}
						}
					}


					// firstValuePosition is the operator's index; the backward scan starts one
					// character before it.
					firstValuePosition = secondValuePosition - 1;
				} else {
					leftOperation = '0';
				}
			}
			Log.d("ProcenatLog", "Second value: " + secondValue + " # Second value position: " + secondValuePosition);
			Log.d("ProcenatLog", "Left operation: " + leftOperation + " # Left operation position: " + firstValuePosition);

			// Extract First Value
			stringBuilder = new StringBuilder();
			int firstValueStartPosition = 0;
			// Next to multiplication or division no base is taken and the percent becomes
			// value÷100, e.g. "50x10%" becomes "50x(10÷100)".
			if ((rightOperation == 'x' || rightOperation == '÷') &&
							(leftOperation == '+' || leftOperation == '-')) {

				stringBuilder.append("");
			} else if (leftOperation == 'x' || leftOperation == '÷') {
				stringBuilder.append("");
			} else {
				// Otherwise the base is everything left of the operator back to the start or an
				// unmatched '(', operators included, so "1+2+10%" uses "1+2".
				int openParenthesisNum = 0;
				int closeParenthesisNum = 0;
				int tempPosition = 1;
				while (firstValuePosition - tempPosition >= 0) {
					char firstValueChar = expr.charAt(firstValuePosition - tempPosition);
					if (firstValueChar == ')') {
						closeParenthesisNum++;
						stringBuilder.append(firstValueChar);
					} else if (firstValueChar == '(') {
						openParenthesisNum++;
						// A '(' stops the scan only when no ')' to its right matches it, so a
						// group such as "(1+2)" is taken whole.
						if (openParenthesisNum > closeParenthesisNum) {
							break;
						}
						stringBuilder.append(firstValueChar);
					} else {
						stringBuilder.append(firstValueChar);
					}
					firstValueStartPosition = firstValuePosition - tempPosition;
					tempPosition++;
				}
			}


			String firstValue = stringBuilder.reverse().toString();
			Log.d("ProcenatLog", "First value: " + firstValue + " # First value position: " + firstValueStartPosition);


			// Get expression parts
			String startExpr;
			// Without a base only the second value and '%' are replaced, so the prefix ends where
			// the second value starts; "10%" alone becomes "(10÷100)".
			if (firstValue == null || firstValue.length() <= 0) {
				startExpr = expr.substring(0, secondValuePosition);
			} else {
				startExpr = expr.substring(0, firstValueStartPosition);
			}
			Log.d("ProcenatLog", "Start expr: " + startExpr);

			String endExpr = "";
			int afterPercentIndex = procentCurrentIndex + 1;
			if (afterPercentIndex <= expr.length()) {
				endExpr = expr.substring(afterPercentIndex, expr.length());
			}
			Log.d("ProcenatLog", "End expr: " + endExpr);


			// Make processed expression
			StringBuilder procesStringBuilder = new StringBuilder();
			// With a base the rewrite is base op (base x value ÷100): "200+10%" becomes
			// "((200)+((200)x(10)÷100))", which evaluates to 220.
			if (firstValue != null && firstValue.length() > 0) {
				procesStringBuilder.append("((");
				procesStringBuilder.append(firstValue);
				procesStringBuilder.append(")");
				procesStringBuilder.append(leftOperation);
				procesStringBuilder.append("((");
				procesStringBuilder.append(firstValue);
				procesStringBuilder.append(")x(");
				procesStringBuilder.append(secondValue);
				procesStringBuilder.append(")÷100))");
			} else {
				procesStringBuilder.append("(");
				procesStringBuilder.append(secondValue);
				procesStringBuilder.append("÷100)");
			}
			String procesExpr = procesStringBuilder.toString();
			Log.d("ProcenatLog", "Proc expr: " + procesExpr);

			expr = startExpr + procesExpr + endExpr;
			Log.d("ProcenatLog", "REZULTAT expr: " + expr);
		}

		return expr;
	}


	/**
	 * Converts an exponent (E) notation into a multiplication or division by
	 * a power of ten
	 * 
	 * @param expr
	 *            - input expression
	 * @return Returns expression within parentheses
	 */
	public static String procesMemoryE(String expr) {
		// Only the first 'E' is handled: "1.5E3" becomes "(1.5x1000)" and "2E-2" becomes
		// "(2÷100)", one zero per unit of the exponent.
		if (expr.contains("E")) {
			int E_position = expr.indexOf("E");
			if (E_position >= 0) {
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("(");
				try {
					stringBuilder.append(expr.substring(0, E_position));
					String memory_vrednost = expr.substring(E_position + 1, expr.length());
					// Any minus in the exponent is removed and switches multiplication to
					// division.
					if (memory_vrednost.contains("-")) {
						memory_vrednost = memory_vrednost.replace("-", "");
						stringBuilder.append("÷1");
					} else {
						stringBuilder.append("x1");
					}
					int memory_vrednost_num = Integer.valueOf(memory_vrednost);
					for (int i = 0; i < memory_vrednost_num; i++) {
						stringBuilder.append("0");
					}
				} catch (IndexOutOfBoundsException e) {
					stringBuilder = new StringBuilder();
					stringBuilder.append("(0");
				} catch (NumberFormatException e) {
					// An exponent that is not an integer, such as the empty one in "5E", replaces
					// the whole expression with "(0)".
					stringBuilder = new StringBuilder();
					stringBuilder.append("(0");
				}
				stringBuilder.append(")");
				expr = stringBuilder.toString();
			}
		}
		return expr;
	}

	/**
	 * Processes math expression
	 * 
	 * @param expr
	 *            - input expression
	 * @return Returns the final result of expression, or NaN if it can not be
	 *         parsed
	 */
	public static double calculate(String expr) {
		// Percents must be rewritten first because the parser has no rule for '%'; prepareString
		// then turns null, empty or dangling text into something parseable.
		expr = procesPercentNEW(expr);
		final String prepared = prepareString(expr);
		// The anonymous object is the parser's cursor: ch is the character at pos, or -1 past the
		// end, and parse() loads the first one.
		return new Object() {
			int pos = -1;
			int ch;

			void nextChar() {
				ch = (++pos < prepared.length()) ? prepared.charAt(pos) : -1;
			}

			boolean eat(int charToEat) {
				// Spaces before a token are skipped; a character is consumed only when it matches.
				while (ch == ' ')
					nextChar();
				if (ch == charToEat) {
					nextChar();
					return true;
				}
				return false;
			}

			double parse() {
				nextChar();
				double x = parseExpression();
				// Unread text makes the result NaN, e.g. "2)" parses 2 and stops at the stray ')'.
				if (pos < prepared.length())
					return Double.NaN; // Error
				return x;
			}

			// Grammar:
			// expression = term | expression `+` term | expression `-` term
			// term = factor | term `x` factor | term `÷` factor
			// factor = `+` factor | `-` factor | `(` expression `)`
			// | number | functionName factor | factor `^` factor

			double parseExpression() {
				// Looping instead of recursing keeps subtraction left-associative: "8-3-2" gives
				// 3.
				double x = parseTerm();
				for (;;) {
					if (eat('+'))
						x += parseTerm(); // addition
					else if (eat('-'))
						x -= parseTerm(); // subtraction
					else
						return x;
				}
			}

			double parseTerm() {
				// Division by zero follows double arithmetic and yields Infinity or NaN, not an
				// exception.
				double x = parseFactor();
				for (;;) {
					if (eat('x'))
						x *= parseFactor(); // multiplication
					else if (eat('÷'))
						x /= parseFactor(); // division
					else
						return x;
				}
			}

			double parseFactor() {
				// Unary signs recurse before the '^' check, so "-2^2" gives -4.
				if (eat('+'))
					return parseFactor(); // unary plus
				if (eat('-'))
					return -parseFactor(); // unary minus

				double x;
				int startPos = this.pos;
				if (eat('(')) { // parentheses
					x = parseExpression();
					// The closing parenthesis is optional, so "(2+3" still evaluates to 5.
					eat(')');
				} else if ((ch >= '0' && ch <= '9') || ch == '.') { // numbers
					while ((ch >= '0' && ch <= '9') || ch == '.')
						nextChar();
					try {
						// A digit-and-dot run that is not a number, such as "1.2.3", makes the
						// result NaN.
						x = Double.parseDouble(prepared.substring(startPos, this.pos));
					} catch (NumberFormatException e) {
						return Double.NaN;
					}
				} else if (ch >= 'a' && ch <= 'z') { // functions
					// Any run of lowercase letters, 'x' included, is a function name applied to
					// the next factor; trig uses degrees, proc divides by 100, unknown names give
					// NaN.
					while (ch >= 'a' && ch <= 'z')
						nextChar();
					String func = prepared.substring(startPos, this.pos);
					x = parseFactor();
					if (func.equals("sqrt"))
						x = Math.sqrt(x);
					else if (func.equals("sin"))
						x = Math.sin(Math.toRadians(x));
					else if (func.equals("cos"))
						x = Math.cos(Math.toRadians(x));
					else if (func.equals("tan"))
						x = Math.tan(Math.toRadians(x));
					else if (func.equals("proc"))
						x = x / 100;
					else
						return Double.NaN;
				} else {
					// Any other character starting a factor, such as ')' or '÷', gives NaN.
					return Double.NaN;
				}

				// The exponent is parsed by parseFactor, which checks '^' again, so "2^3^2" is 2^9
				// = 512.
				if (eat('^'))
					x = Math.pow(x, parseFactor()); // exponentiation

				return x;
			}
		}.parse();
	}

	/**
	 * Checks if the value entered is appropriate for current expression if
	 * needed enter needed operators N -> N D -> N () () + () ) ) - ) )) p-> -
	 * and N -> N.
	 * 
	 * @param current
	 *            - current expression
	 * @param key
	 *            - entered key
	 * @return Returns the updated expression
	 */
	public static String checkString(String current, char key) {
		String retValue = current;
		StringBuilder stringBuilder = new StringBuilder();
		// Branches on the key, then on the last character; keys matching no rule leave the text
		// unchanged.
		if (current.length() > 0) {
			char lastChar = current.charAt(current.length() - 1);

			if ((key >= '0' && key <= '9')) {
				// A digit after ')' or '%' gets an implied multiply: "(2)" plus '5' gives "(2)x5".
				if (lastChar == ')' || lastChar == '%') {
					return stringBuilder.append(current).append("x").append(key).toString();
				}
				// A lone zero is replaced: "0" plus '5' gives "5" and "3+0" gives "3+5", while
				// "10" gives "105".
				if (lastChar == '0') {
					if (current.length() > 1) {
						char lastChar2 = current.charAt(current.length() - 2);
						if (lastChar2 == '+' ||
										lastChar2 == '-' ||
										lastChar2 == 'x' ||
										lastChar2 == '÷' ||
										lastChar2 == '(' ||
										lastChar2 == ')') {

							retValue = current.substring(0, current.length() - 1);
						}
					} else {
						retValue = current.substring(0, current.length() - 1);
					}
				}
				return stringBuilder.append(retValue).append(key).toString();
			} else if (key == '+' || key == '-' || key == 'x' || key == '÷') {
				// After '(' only '-' may follow, as the sign of the next number.
				if (lastChar == '(') {
					if (key == '-') {
						return stringBuilder.append(current).append(key).toString();
					}
					return current;
				}
				if (lastChar >= '0' && lastChar <= '9') {
					return stringBuilder.append(current).append(key).toString();
				}
				// Two trailing operators are resolved: "5x-" plus '+' gives "5+", a sign after '('
				// stays only for '-', and "3-x" plus '÷' gives "3÷".
				if (lastChar == '-' || lastChar == '+' || lastChar == 'x' || lastChar == '÷') {
					if (current.length() > 1) {
						char lastChar2 = current.charAt(current.length() - 2);
						if ((lastChar2 == '-' || lastChar2 == '+' || lastChar2 == 'x' || lastChar2 == '÷') && lastChar == '-') {
							return stringBuilder.append(current.substring(0, current.length() - 2)).append(key).toString();
						} else if (lastChar2 == '(') {
							if (key == '-') {
								return current;
							} else {
								return current.substring(0, current.length() - 1);
							}
						} else if (lastChar2 == '-') {
							if (key == '-') {
								return current.substring(0, current.length() - 1);
							} else {
								return stringBuilder.append(current.substring(0, current.length() - 2)).append(key).toString();
							}
						}
					}
					if (lastChar == '-' && key == '-') {
						return stringBuilder.append(current).append(key).toString();
					}
					// A single operator is replaced, but '-' is appended to start a negative
					// number: "5+" plus 'x' gives "5x", plus '-' gives "5+-".
					if (key == '-') {
						return stringBuilder.append(current).append(key).toString();
					} else {
						return stringBuilder.append(current.substring(0, current.length() - 1)).append(key).toString();
					}

				} else {
					return stringBuilder.append(current).append(key).toString();
				}

			} else if (key == '(') {
				// A starting "0" becomes "("; after a number, ')' or '.' a multiply is implied, so
				// "5" gives "5x(".
				if (current.equalsIgnoreCase("0")) {
					return stringBuilder.append("").append(key).toString();
				} else if (lastChar >= '0' && lastChar <= '9' || lastChar == ')' || lastChar == '.') {
					return stringBuilder.append(current).append("x").append(key).toString();
				} else {
					return stringBuilder.append(current).append(key).toString();
				}
			} else if (key == ')') {
				// A trailing operator is dropped first; if that leaves nothing or a bare '(', no
				// ')' is added.
				if (lastChar == '+' || lastChar == '-' || lastChar == 'x' || lastChar == '÷') {
					retValue = current.substring(0, current.length() - 1);
					// An operator alone leaves an empty text, which is handled as after '('.
					lastChar = retValue.isEmpty() ? '(' : retValue.charAt(retValue.length() - 1);
				}
				if (lastChar == '(') {
					return retValue;
				}

				int open_counter = 0;
				int closed_counter = 0;
				for (int i = 0; i < retValue.length(); i++) {
					if (retValue.charAt(i) == '(') {
						open_counter++;
					} else if (retValue.charAt(i) == ')') {
						closed_counter++;
					}
				}

				// With no open group or all closed, the whole text is wrapped, so "2+3" gives
				// "(2+3)"; with more ')' than '(' nothing is added.
				if (open_counter == 0) {
					return stringBuilder.append("(").append(retValue).append(key).toString();
				} else if (closed_counter == open_counter) {
					return stringBuilder.append("(").append(retValue).append(key).toString();
				} else if (open_counter > closed_counter) {
					return stringBuilder.append(retValue).append(key).toString();
				}
			} else if (key == 'p') {
				// 'p' toggles the last number's sign: a leading minus or one after an operator or
				// '(' is removed ("3x-5" gives "3x5"), otherwise '-' is inserted ("5" gives "-5",
				// "3-5" gives "3--5").
				int counter = 0;
				char operationSign;

				// Counting symbols from the end of current value
				for (counter = 0; counter < current.length(); counter++) {
					operationSign = current.charAt(current.length() - 1 - counter);
					if (operationSign == '-') {
						if (current.length() > 0) {
							if (current.length() - 2 - counter < 0) {
								return current.substring(1, current.length());
							}
							char lastChar2 = current.charAt(current.length() - 2 - counter);
							if (lastChar2 == '-' || lastChar2 == '+' || lastChar2 == 'x' || lastChar2 == '÷' || lastChar2 == '(') {
								return stringBuilder.append(current.substring(0, current.length() - counter - 1))
												.append(current.substring(current.length() - counter, current.length())).toString();
							}
						}
						break;
					} else if (operationSign == '+' || operationSign == 'x' || operationSign == '÷' || operationSign == '(' || operationSign == ')') {
						break;
					}
				}
				return stringBuilder.append(current.substring(0, current.length() - counter)).append("-")
								.append(current.substring(current.length() - counter, current.length())).toString();
			} else if (key == '.') {
				boolean valueFlag = false;
				// A dot is added only if the number back to the previous operator or parenthesis
				// has none.
				if (lastChar >= '0' && lastChar <= '9') {
					for (int i = 0; i < current.length(); i++) {
						char tempLastChar = current.charAt(current.length() - 1 - i);
						if (tempLastChar == '-' || tempLastChar == '+' || tempLastChar == 'x' || tempLastChar == '÷' || tempLastChar == '(' || tempLastChar == ')') {
							break;
						}
						if (tempLastChar == '.') {
							valueFlag = true;
							break;
						}
					}
					if (valueFlag == false) {
						retValue = current + String.valueOf(key);
					}
				} else if (lastChar == '+' || lastChar == '-' || lastChar == 'x' || lastChar == '÷') {
					// After an operator a dot starts "0.", after ')' it becomes "x0."; elsewhere
					// nothing changes.
					retValue = current + "0" + String.valueOf(key);
				} else if (lastChar == ')') {
					retValue = current + "x0" + String.valueOf(key);
				}
			} else if (key == '%') {
				// Percent is ignored after an operator, parenthesis or another '%'.
				if (lastChar == '-' || lastChar == '+' || lastChar == 'x' || lastChar == '÷' || lastChar == '%' || lastChar == '(' || lastChar == ')') {
					return current;
				} else {
					return stringBuilder.append(current).append(key).toString();
				}
			}

		} else {
			// On empty text 'p' gives "-", '.' gives "0." and any other key becomes the text.
			if (key == 'p') {
				return "-";
			} else if (key == '.') {
				return "0.";
			} else {
				return stringBuilder.append(current).append(key).toString();
			}

		}
		return retValue;
	}

}
