package com.brisalia.model;

/**
 * One page of a favourites answer: the same fields as a page of lectures.
 */
public class PaginationTJzscModel extends PaginationTJzxxModel {
}
