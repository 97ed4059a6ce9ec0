/*
 * Holds one comprehension question parsed from a database row, and maps each question type to the
 * single character stored for it. The constructor splits the row's tab-separated payload. For
 * matching questions it fills matchPairs; otherwise it fills correctAnswer, plus wrongAnswers for
 * multiple choice, and leaves the other fields null. debugPrint logs a question and asserts that
 * layout.
 */
package com.velnora.BobLib;

//////////////////////////////////////////// Question ////////////////////////////////////////

public class Question
{
    public enum QType
    {
        MULTIPLE_CHOICE,
        MATCHING,
        TRUE_FALSE,
        YES_NO,
        ERROR
    };

    public int storyIndex;
    public int questionIndex;
    public QType questionType;
    public String question;
    public String correctAnswer;
    public String[] wrongAnswers;
    public String[][] matchPairs;

    /**
     * Maps a stored type character to its enum value; any other character goes to g.Fatal, with
     * ERROR as the value returned after it.
     */
    public static QType getQuestionTypeForChar(char chQ)
    {
        QType rv = null;
        switch(chQ) {
            case 'M': rv = QType.MULTIPLE_CHOICE; break;
            case 'X': rv = QType.MATCHING; break;
            case 'T': rv = QType.TRUE_FALSE; break;
            case 'Y': rv = QType.YES_NO; break;
            default:
                g.Fatal("Bad question type: %c", chQ);
                rv = QType.ERROR;
                break;
        }
        return rv;
    }

    /**
     * Inverse of getQuestionTypeForChar; ERROR has no character, so it goes to g.Fatal and yields
     * '?' after it.
     */
    public static char getCharForQuestionType(QType qt)
    {
        char chQ;
        switch(qt) {
            case MULTIPLE_CHOICE: chQ = 'M'; break;
            case MATCHING: chQ = 'X'; break;
            case TRUE_FALSE: chQ = 'T'; break;
            case YES_NO: chQ = 'Y'; break;
            default:
                g.Fatal("Bad question type");
                chQ = '?';
                break;
        }
        return chQ;
    }

    /**
     * Expects v to hold, in order, story index, question index, a type character and a
     * tab-separated payload whose first field is the question text.
     */
    public Question(Vec v)
    {
        storyIndex = Integer.parseInt(v.get(0));
        questionIndex = Integer.parseInt(v.get(1));
        char chQ = v.get(2).charAt(0);
        String[] sa = v.get(3).split("\t");
        int saLen = sa.length;
        questionType = getQuestionTypeForChar(chQ);
        // Field counts per type: multiple choice has the question, correct answer and three wrong
        // answers (5); matching has the question plus four pairs (9); true/false and yes/no have
        // the question and answer (2).
        switch(chQ) {
            case 'M': g.Assert(saLen == 5); break;
            case 'X': g.Assert(saLen == 9); break;
            case 'T': g.Assert(saLen == 2); break;
            case 'Y': g.Assert(saLen == 2); break;
            default: g.Fatal("Bad question type: %c", chQ); break;
        }
        question = sa[0];
        if(questionType == QType.MATCHING) {
            matchPairs = new String[4][2];
            g.Assert(correctAnswer == null);
            g.Assert(wrongAnswers == null);
            // With 9 fields this is 4 pairs; pair i takes fields 2i+1 and 2i+2, so pair 3 is sa[7]
            // and sa[8].
            int numPairs = saLen / 2;
            for(int i=0; i < numPairs; i++) {
                matchPairs[i][0] = sa[i*2+1];
                matchPairs[i][1] = sa[i*2+2];
            }
        }
        else {
            g.Assert(matchPairs == null);
            correctAnswer = sa[1];
            if(questionType == QType.MULTIPLE_CHOICE) {
                // Everything after the correct answer is a wrong answer: 5 fields give 3.
                wrongAnswers = new String[saLen-2];
                for(int i=2; i < saLen; i++) {
                    wrongAnswers[i-2] = sa[i];
                }
            }
            else {
                g.Assert(wrongAnswers == null);
            }
        }
    }

    ///////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////
    /////  Debug Stuff
    ///////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////

    public void debugPrint()
    {
        g.DLog("Q: storyIndex=%d", storyIndex);
        g.DLog("Q: questionIndex=%d", questionIndex);
        // Logs the type as its stored character, so the output matches the database encoding.
        g.DLog("Q: questionType=%c", getCharForQuestionType(questionType));
        g.DLog("Q: question=%s", question);
        switch(questionType) {
            default: g.Fatal("Bad question type"); break;
            case MULTIPLE_CHOICE:
                g.Assert(matchPairs == null);
                g.Assert(correctAnswer != null);
                g.Assert(wrongAnswers != null);
                g.DLog("Q: Correct Ans: %s", correctAnswer);
                for(int i=0; i < wrongAnswers.length; i++) {
                    g.Assert(wrongAnswers[i] != null);
                    g.DLog("Q: Wrong Ans: %s", wrongAnswers[i]);
                }
                break;
            case MATCHING:
                g.Assert(matchPairs != null);
                g.Assert(correctAnswer == null);
                g.Assert(wrongAnswers == null);
                // Matching questions hold four pairs here, and every pair must be fully filled.
                for(int i=0; i < matchPairs.length; i++) {
                    g.Assert(matchPairs[i] != null);
                    g.Assert(matchPairs[i].length == 2);
                    g.Assert(matchPairs[i][0] != null);
                    g.Assert(matchPairs[i][1] != null);
                    g.DLog("Q: %s => %s", matchPairs[i][0], matchPairs[i][1]);
                }
                break;
            case TRUE_FALSE:
            // Both two-field types carry only a correct answer.
            case YES_NO:
                g.Assert(matchPairs == null);
                g.Assert(correctAnswer != null);
                g.Assert(wrongAnswers == null);
                g.DLog("Q: Correct Ans: %s", correctAnswer);
                break;
        }
    }
}
