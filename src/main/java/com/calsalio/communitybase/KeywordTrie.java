package com.calsalio.communitybase;

import java.util.ArrayList;
import java.util.Collection;

import org.ahocorasick.trie.handler.EmitHandler;
import org.ahocorasick.trie.handler.StatefulEmitHandler;

/** A high-level wrapper for the Aho–Corasick string search automaton
 *  An instance of this class can be created using the builder:
 *
 *    KeywordTrie trie = KeywordTrie.builder()
 *       .ignoreOverlaps()
 *       .addKeyword("foo")
 *       .addKeyword("bar")
 *       .build();
 */
public class KeywordTrie {

    private final Trie<String> trie;

    /**
     * Wraps each segment in a SegmentToken, keeping the order the trie returned them in.
     */
    private static Collection<Token> wrapSegments(Collection<Segment<String>> segments) {
        Collection<Token> tokens = new ArrayList<Token>();

        for (Segment<String> segment : segments) {
            tokens.add(new SegmentToken(segment));
        }

        return tokens;
    }

    /** Splits the text into tokens.
     * @param text the text to split
     * @return the tokens of the text
     */
    public Collection<Token> tokenize(String text)  {
        // Returns the trie's segments of the text, each one wrapped as a Token.
        return wrapSegments(trie.tokenize(text));
    }

    /** Gets all matches in the text
     * @param text The text to parse
     * @return a Collection of Matches
     */
    public Collection<Match> findAll(CharSequence text) {
        return toMatches(trie.parseText(text));
    }

    private KeywordTrie(Trie<String> trie) {
        this.trie = trie;
    }

    private static Collection<Match> toMatches(Collection<Emit<String>> collection) {
        Collection<Match> matches = new ArrayList<Match>();

        for (Emit<String> emit : collection) {
            matches.add(toMatch(emit));
        }

        return matches;
    }

    /** Finds the first match in the text
     * @param text The text to parse
     * @return the first match or null if no match is found
     */
    public Match findFirst(CharSequence text) {
        Emit<String> result = trie.firstMatch(text);
        // Returns null, not an empty result, when nothing matches; otherwise the Match holds the
        // same fields toMatch would copy.
        return result == null ? null : new Match(result.getStart(), result.getEnd(), result.getKeyword());
    }

    private static Match toMatch(Emit<String> emit) {
        return new Match(emit.getStart(), emit.getEnd(), emit.getKeyword());
    }

    /**
     * Gets all matches in the text, passing them through the given stateful handler.
     *
     * @param text the text to parse
     * @param statefulEmitHandler handler for the matches
     * @return a Collection of Matches
     */
    public Collection<Match> findAllStateful(CharSequence text, StatefulEmitHandler statefulEmitHandler) {
        // The wrapped stateful handler receives the emits during parsing; the emits that parseText
        // returns are then converted exactly as findAll does.
        return toMatches(trie.parseText(text,
                new org.ahocorasick.trie.handler.StatefulPayloadEmitDelegateHandler(statefulEmitHandler)));
    }

    /**
     * @param text the text to parse
     * @return true if a match is found in the text
     */
    public boolean containsMatch(CharSequence text) {
        // Goes through findFirst, so no collection of all matches is built just to answer yes or
        // no.
        Match firstMatch = findFirst(text);

        return firstMatch != null;
    }

    /** Passes the matches in the text to the given handler.
     *
     * @param text the text to parse
     * @param emitHandler handler for the matches
     */
    public void forEachMatch(CharSequence text, EmitHandler emitHandler) {
        trie.runParseText(text,
                new org.ahocorasick.trie.handler.PayloadEmitDelegateHandler(emitHandler));
    }

    public static KeywordTrieBuilder builder() {
        return new KeywordTrieBuilder();
    }

    public static class KeywordTrieBuilder {

        private final Trie.TrieBuilder<String> trieBuilder;

        private KeywordTrieBuilder() {
            trieBuilder = Trie.builder();
        }

        /** Adds a keyword to search for
         * @param word String to search for
         * @return this builder
         */
        public KeywordTrieBuilder addKeyword(String word) {
            // Keywords are stored with a null payload, so a match carries only its text and
            // position.
            trieBuilder.addKeyword(word, null);
            return this;
        }

        /**
         * Adds keywords to search for
         *
         * @param keywords vararg the keys
         * @return this builder
         */
        public KeywordTrieBuilder addKeywords(String... keywords) {
            // Passing a null array throws NullPointerException when the loop starts; an empty
            // array adds nothing.
            for (String keyword : keywords) {
                trieBuilder.addKeyword(keyword, null);
            }
            return this;
        }

        /**
         * Adds keywords to search for
         *
         * @param keywords {@link Collection} of keywords
         * @return this builder
         */
        public KeywordTrieBuilder addKeywords(Collection<String> keywords) {
            for (String keyword : keywords) {
                trieBuilder.addKeyword(keyword, null);
            }
            return this;
        }

        /**
         * Each option call is passed straight to the inner builder, so options only count if they
         * come before build().
         */
        public KeywordTrieBuilder ignoreCase() {
            trieBuilder.ignoreCase();
            return this;
        }

        /** Alias method name for ignoreCase()
         * @return Trie builder
         */
        public KeywordTrieBuilder withIgnoreCase() {
            return ignoreCase();
        }

        public KeywordTrieBuilder ignoreOverlaps() {
            trieBuilder.ignoreOverlaps();
            return this;
        }

        /** Alias method name for ignoreOverlaps()
         * @return the trie builder
         */
        public KeywordTrieBuilder withIgnoreOverlaps() {
            return ignoreOverlaps();
        }

        public KeywordTrieBuilder stopOnFirstMatch() {
            trieBuilder.stopOnFirstMatch();
            return this;
        }

        public KeywordTrieBuilder allowPartialMatches() {
            trieBuilder.allowPartialMatches();
            return this;
        }

        public KeywordTrieBuilder enableStateful() {
            trieBuilder.enableStateful();
            return this;
        }

        /** Create the KeywordTrie
         * @return The fully constructed KeywordTrie
         */
        public KeywordTrie build() {
            // Each call builds a new Trie from the inner builder and wraps it in a new
            // KeywordTrie.
            Trie<String> trie = trieBuilder.build();
            return new KeywordTrie(trie);
        }
    }
}
