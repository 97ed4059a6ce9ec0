-- The app's database: sqlite3 builds assets/foobar.db from this file (see pom.xml),
-- and Sql.init copies it out of the assets on first use.
-- Story texts keep a literal \n between paragraphs; a question row keeps its
-- question and answers apart with '|', turned into tabs at the end.

CREATE TABLE users (userID INTEGER PRIMARY KEY, user TEXT, avatar INTEGER);
INSERT INTO users VALUES (1, 'Guest', 0);

CREATE TABLE storyTitles (storyIndex INTEGER, storyTitle TEXT);
CREATE TABLE storyAuthors (storyIndex INTEGER, author TEXT);
CREATE TABLE storyArtists (storyIndex INTEGER, artist TEXT);
CREATE TABLE storyTexts (storyIndex INTEGER, storyText TEXT);
CREATE TABLE storyImages (storyIndex INTEGER, image TEXT, caption TEXT, cfg TEXT);
CREATE TABLE storyQuestions (storyIndex INTEGER, questionIndex INTEGER, questionType TEXT, question TEXT);

-- one row per user, quiz and question, kept in key order
CREATE TABLE studentReports (userID INTEGER, quizIndex INTEGER, questionIndex INTEGER,
    answer TEXT, rightWrong TEXT, numCorrect INTEGER, numAttempts INTEGER,
    PRIMARY KEY (userID, quizIndex, questionIndex)) WITHOUT ROWID;

INSERT INTO storyTitles VALUES (0, 'The Red Kite'), (1, 'Pip Finds a Friend'), (2, 'The Lost Mitten'),
    (3, 'A Garden in a Cup'), (4, 'Counting Stars'), (5, 'The Lemonade Stand');
INSERT INTO storyAuthors VALUES (0, 'Nora Hale'), (1, 'Leo Banks'), (2, 'Ada Moss'),
    (3, 'Nora Hale'), (4, 'Leo Banks'), (5, 'Ada Moss');
INSERT INTO storyArtists VALUES (0, 'Tom Reed'), (1, 'Ivy Lane'), (2, 'Tom Reed'),
    (3, 'Ivy Lane'), (4, 'Tom Reed'), (5, 'Ivy Lane');

INSERT INTO storyTexts VALUES
(0, 'Mia and her grandpa took a <V>red</V> kite to the top of the hill. The wind was strong.\nThe kite flew high above the trees. Then the string broke and the kite fell into an old oak tree.\nGrandpa fetched a ladder from Mr. Green next door, and Mia got her kite back.'),
(1, 'Pip was a small brown puppy. He lived on a farm with a big gray cat named Dot.\nOne day Pip saw a duck by the pond. The duck was <V>alone</V> and looked sad.\nPip barked softly and wagged his tail. Soon the duck and Pip played all day.'),
(2, 'It was a cold winter day. Ben wore his new <V>blue</V> mittens to the park.\nHe made a snowman with a carrot nose. When he went home, one mitten was gone.\nThe next morning Ben saw the snowman. It was wearing his blue mitten on its hand!'),
(3, 'Lily put some soil in a paper cup. She pushed a bean seed into the soil.\nEvery day she gave it a little water and set it in the sun.\nAfter one week a green <V>sprout</V> came up. Lily was very happy.'),
(4, 'At night Omar looked out of his window. The sky was dark and clear.\nHe began to count the stars. One, two, three, ten, twenty!\nHis mom said there are more stars than he could count in his whole life. Omar smiled and kept <V>counting</V>.'),
(5, 'Sara and Max made a jug of cold lemonade. They set up a table by the road.\nA cup cost ten cents. At first nobody came, and Max felt <V>bored</V>.\nThen a man with a dog stopped. Soon many people came, and the jug was empty.');

INSERT INTO storyImages VALUES
(0, 's0top.jpg', '', 'top'), (0, 's0a.png', 'The kite in the tree', ''),
(1, 's1top.jpg', '', 'top'), (1, '1.1.png', 'Pip by the pond', ''), (1, '1.2.jpg', 'The farm at sunset', ''),
(2, 's2top.jpg', '', 'top'), (2, 's2a.png', 'The snowman', ''),
(3, 's3top.jpg', '', 'top'), (3, 's3a.png', 'The bean sprout', ''),
(4, 's4top.jpg', '', 'top'), (4, 's4a.png', 'The night sky', ''),
(5, 's5top.jpg', '', 'top'), (5, 's5a.png', 'The lemonade table', '');

INSERT INTO storyQuestions VALUES
(0, 0, 'M', 'What color was the kite?|Red|Blue|Green|Yellow'),
(0, 1, 'T', 'The kite fell into a tree.|T'),
(0, 2, 'X', 'Match the words.|kite|sky|ladder|climb|wind|blow|tree|oak'),
(0, 3, 'Y', 'Did Mia lose her kite for good?|N'),
(1, 0, 'M', 'What was Pip?|A puppy|A cat|A duck|A horse'),
(1, 1, 'T', 'Dot was a big gray cat.|T'),
(1, 2, 'X', 'Match the animal to its sound.|dog|bark|duck|quack|cat|meow|cow|moo'),
(1, 3, 'Y', 'Was the duck happy at first?|N'),
(2, 0, 'M', 'What did Ben lose?|A mitten|A hat|A scarf|A boot'),
(2, 1, 'T', 'It was a hot summer day.|F'),
(2, 2, 'X', 'Match the words.|snow|cold|carrot|nose|mitten|hand|park|play'),
(2, 3, 'Y', 'Did the snowman wear the mitten?|Y'),
(3, 0, 'M', 'What did Lily plant?|A bean seed|An apple|A flower|A tree'),
(3, 1, 'T', 'Lily gave the seed water every day.|T'),
(3, 2, 'X', 'Match the words.|soil|cup|sun|light|water|drink|sprout|green'),
(3, 3, 'Y', 'Did the sprout come up in one day?|N'),
(4, 0, 'M', 'What did Omar count?|Stars|Cars|Birds|Sheep'),
(4, 1, 'T', 'The sky was cloudy.|F'),
(4, 2, 'X', 'Match the words.|night|dark|star|shine|window|look|mom|smile'),
(4, 3, 'Y', 'Could Omar count all the stars?|N'),
(5, 0, 'M', 'How much was a cup?|Ten cents|One dollar|Five cents|Free'),
(5, 1, 'T', 'Sara and Max made lemonade.|T'),
(5, 2, 'X', 'Match the words.|lemon|sour|jug|empty|table|road|dog|man'),
(5, 3, 'Y', 'Did anybody buy lemonade?|Y');

UPDATE storyQuestions SET question = replace(question, '|', char(9));
