/*
 * Declares an empty class with no fields or methods.
 */
package com.valranor.tab;

public class QuestionCenter_coache_allquestion {
}
